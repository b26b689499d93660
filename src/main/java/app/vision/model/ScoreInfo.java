/*
 * Holds a ThresholdOptions value and an int count; the class builds instances only for
 * DEFAULT_INSTANCE and in k, whose modes yield a byte flag, d's result, a fresh instance, a
 * ScoreInfoBuilder or the default.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.ru;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class ScoreInfo extends ru<ScoreInfo, ScoreInfoBuilder>
        implements wv {

    private int bitField;

    static final ScoreInfo DEFAULT_INSTANCE = new ScoreInfo();

    static {
        // Static initializers run top to bottom, so g receives the already built default.
        g(ScoreInfo.class, DEFAULT_INSTANCE);
    }

    /**
     * Starts null; count starts at 0.
     */
    private ThresholdOptions info;

    private int count;

    private ScoreInfo() {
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
                // ValueChecker.VALUE_CHECKER travels to d alongside the strings.
                Object[] infoArr = new Object[]{
                        "",
                        "",
                        ValueChecker.VALUE_CHECKER,
                        ""
                };
                return d(DEFAULT_INSTANCE, "",
                        infoArr);
            case 3:
                return new ScoreInfo();
            case 4:
                return new ScoreInfoBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

}
