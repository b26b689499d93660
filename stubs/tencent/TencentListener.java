// Stand-in for the QQ open SDK (Tencent): there is no QQ client here, so share records the share
// (see TencentClient.shared()) and answers the listener; results handed back through
// onActivityResult go to handleResultData.
package tencent;

public interface TencentListener {
    void onComplete(Object response);

    void onCancel();

    void onError(UiError error);
}
