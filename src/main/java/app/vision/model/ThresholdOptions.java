/*
 * Holds a level and a maxCount int; the class builds instances only for DEFAULT_INSTANCE and in k,
 * whose modes yield a byte flag, d's result, a fresh instance, a ThresholdOptionsBuilder or the
 * default.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.ru;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class ThresholdOptions extends ru<ThresholdOptions, ThresholdOptionsBuilder>
        implements wv {
    private int bitField;

    static final ThresholdOptions DEFAULT_INSTANCE = new ThresholdOptions();

    static {
        g(ThresholdOptions.class, DEFAULT_INSTANCE);
    }

    /**
     * Field initializers run in the private constructor, so every instance, DEFAULT_INSTANCE
     * included, starts with level 1 and maxCount 5.
     */
    private int level = 1;

    private int maxCount = 5;

    private ThresholdOptions() {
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
                // StateChecker.STATE_CHECKER travels to d here; its a accepts only 0 through 4.
                Object[] infoArr = new Object[]{
                        "",
                        "",
                        StateChecker.STATE_CHECKER,
                        ""
                };
                return d(DEFAULT_INSTANCE, "",
                        infoArr);
            case 3:
                return new ThresholdOptions();
            case 4:
                return new ThresholdOptionsBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

}
