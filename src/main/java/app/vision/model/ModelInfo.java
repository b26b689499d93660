/*
 * Holds a dc_2, a jc_2, a ModelStatus and a ready flag, plus a per-instance byte that k reports
 * for mode 1 and rewrites in its default branch.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.dc_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jc_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.ru;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class ModelInfo extends ru<ModelInfo, ModelInfoBuilder>
        implements wv {

    private int bitField;

    static final ModelInfo DEFAULT_INSTANCE = new ModelInfo();

    static {
        g(ModelInfo.class, DEFAULT_INSTANCE);
    }

    private dc_2 model;

    private jc_2 config;

    private ModelStatus status;

    private boolean ready;

    private ModelInfo() {
    }

    @Override
    protected final Object k(int mode, Object arg, Object unusedArg2) {

        // Modes are numbered from 1.
        switch (mode - 1) {
            case 0:

                // Returns the stored byte: 2 until the default branch first runs on this instance,
                // then 0 or 1.
                return initialized;
            case 2:
                Object[] infoArr = new Object[]{
                        "",
                        "",
                        "",
                        "",
                        ""
                };
                return d(DEFAULT_INSTANCE, "",
                        infoArr);
            case 3:
                return new ModelInfo();
            case 4:
                return new ModelInfoBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                // Remembers whether the message was found initialized.
                initialized = arg == null ? (byte) 0 : (byte) 1;
                return null;
        }
    }

    /**
     * Instance initializers run in every constructor whatever their textual position, so
     * DEFAULT_INSTANCE and each new ModelInfo start at 2.
     */
    private byte initialized = (byte) 2;

}
