/*
 * Holds a name string; the class builds instances only for DEFAULT_INSTANCE and in k, which maps
 * modes 1 to 6 onto a byte flag, null, d's result, a fresh instance, a LabelOptionsBuilder and the
 * default.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.ru;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class LabelOptions extends ru<LabelOptions, LabelOptionsBuilder>
        implements wv {

    private int bitField;

    static final LabelOptions DEFAULT_INSTANCE = new LabelOptions();

    static {
        // Runs after DEFAULT_INSTANCE is assigned, because static initializers run top to bottom,
        // so g never sees null.
        g(LabelOptions.class, DEFAULT_INSTANCE);
    }

    private String name = "";

    private LabelOptions() {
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
                return d(DEFAULT_INSTANCE, "",
                        infoArr);
            case 3:
                return new LabelOptions();
            case 4:
                // Example: k(5, ...) switches on 4 and lands here.
                return new LabelOptionsBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

}
