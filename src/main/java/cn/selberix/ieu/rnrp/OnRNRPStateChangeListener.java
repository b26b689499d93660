package cn.selberix.ieu.rnrp;

/**
 * Follows one real-name / real-person flow: onStart when it begins, onFinish with its outcome.
 */
public interface OnRNRPStateChangeListener {
    void onStart();

    void onFinish(boolean success, RespInfo resp);
}
