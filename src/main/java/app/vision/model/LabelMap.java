/*
 * Holds one LabelOptions value; the class builds instances only for DEFAULT_INSTANCE and in k,
 * whose numbered modes yield a byte flag, d's result, a fresh instance, a LabelMapBuilder or the
 * default.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.ru;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class LabelMap extends ru<LabelMap, LabelMapBuilder>
        implements wv {

    private int bitField;

    static final LabelMap DEFAULT_INSTANCE = new LabelMap();

    static {
        // Static initializers run in textual order, so DEFAULT_INSTANCE is already set when g
        // receives it.
        g(LabelMap.class, DEFAULT_INSTANCE);
    }

    /**
     * Starts null on every instance, the default included.
     */
    private LabelOptions labels;

    private LabelMap() {
    }

    @Override
    protected final Object k(int mode, Object unusedArg1, Object unusedArg2) {

        // Modes are numbered from 1.
        switch (mode - 1) {
            case 0:

                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] infoArr = new Object[]{
                        "",
                        ""
                };
                return d(DEFAULT_INSTANCE,
                        "", infoArr);
            case 3:
                return new LabelMap();
            case 4:
                return new LabelMapBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

}
