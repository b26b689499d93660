/*
 * Holds a text string and a zu labels value; the class builds instances only for DEFAULT_INSTANCE
 * and in k, whose modes yield a byte flag, d's result, a fresh instance, an ApiRegistry or the
 * default.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.ru;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zu;

public final class ModelOutput extends ru<ModelOutput, ApiRegistry>
        implements wv {

    private int bitField;

    static final ModelOutput DEFAULT_INSTANCE = new ModelOutput();

    static {
        g(ModelOutput.class, DEFAULT_INSTANCE);
    }

    private String text = "";

    /**
     * Each instance, the default included, starts with whatever the inherited w() returns.
     */
    private zu labels = w();

    private ModelOutput() {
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
                // Besides the strings, this array passes TextOptions.class to d.
                Object[] infoArr = new Object[]{
                        "",
                        "",
                        TextOptions.class,
                        ""
                };
                return d(DEFAULT_INSTANCE, "",
                        infoArr);
            case 3:
                return new ModelOutput();
            case 4:
                // The builder type here is ApiRegistry, as named in ru's second type parameter,
                // and it receives a null argument.
                return new ApiRegistry(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

}
