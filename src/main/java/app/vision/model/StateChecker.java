/*
 * Accepts exactly the integers 0 through 4 in a and rejects all others, so a(4) is true while a(5)
 * and a(-1) are false; ThresholdOptions hands the single STATE_CHECKER to d.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.vu;

final class StateChecker implements vu {
    static final vu STATE_CHECKER = new StateChecker();

    private StateChecker() {
    }

    @Override
    public final boolean a(int stateNumber) {

        if (stateNumber == 0) {
            return true;
        } else if (stateNumber == 1) {
            return true;
        } else if (stateNumber == 2) {
            return true;
        } else if (stateNumber == 3) {
            return true;
        } else if (stateNumber == 4) {
            return true;
        } else {
            return false;
        }
    }
}
