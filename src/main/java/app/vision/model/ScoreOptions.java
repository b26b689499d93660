/*
 * Holds a float threshold and a long timeoutMs; the class builds instances only for
 * DEFAULT_INSTANCE and in k, whose modes yield a byte flag, d's result, a fresh instance, a
 * ScoreOptionsBuilder or the default.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.ru;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class ScoreOptions extends ru<ScoreOptions, ScoreOptionsBuilder>
        implements wv {

    private int bitField;

    static final ScoreOptions DEFAULT_INSTANCE = new ScoreOptions();

    static {
        // Runs after DEFAULT_INSTANCE is set, by textual order.
        g(ScoreOptions.class, DEFAULT_INSTANCE);
    }

    /**
     * Field initializers run in the private constructor, so DEFAULT_INSTANCE and each instance
     * from k start at 0.5f; timeoutMs starts at 0.
     */
    private float threshold = 0.5f;

    private long timeoutMs;

    private ScoreOptions() {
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
                        "",
                        ""
                };
                return d(DEFAULT_INSTANCE, "",
                        infoArr);
            case 3:
                return new ScoreOptions();
            case 4:
                return new ScoreOptionsBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }


}
