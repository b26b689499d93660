/*
 * Holds an ff_2 source, an lf_2 settings value and an if__2 metadata value, each null on a new
 * instance; the class builds instances only for DEFAULT_INSTANCE and in k, which answers modes 1
 * to 6.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.ff_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.if__2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.lf_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.ru;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class Pipeline extends ru<Pipeline, PipelineBuilder>
        implements wv {

    private int bitField;

    static final Pipeline DEFAULT_INSTANCE = new Pipeline();

    static {
        // DEFAULT_INSTANCE precedes this block, and static initializers run in order, so g gets
        // the built instance.
        g(Pipeline.class, DEFAULT_INSTANCE);
    }

    private ff_2 source;

    private lf_2 settings;

    private if__2 metadata;

    private Pipeline() {
    }

    @Override
    protected final Object k(int mode, Object unusedArg1, Object unusedArg2) {

        // Modes are numbered from 1.
        switch (mode - 1) {

            case 0:

                // Mode 1 always yields byte 1 here, whatever the other arguments are.
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] infoArr = new Object[]{
                        "",
                        "",
                        "",
                        ""
                };
                return d(DEFAULT_INSTANCE,
                        "",
                        infoArr);
            case 3:
                return new Pipeline();
            case 4:
                // PipelineBuilder's constructor ignores the null passed here.
                return new PipelineBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

}
