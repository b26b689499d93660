// Stand-in for the QQ open SDK (Tencent): there is no QQ client here, so share records the share
// (see TencentClient.shared()) and answers the listener; results handed back through
// onActivityResult go to handleResultData.
package tencent;

public class UiError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "UiError{code=" + errorCode + ", message=" + errorMessage + ", detail=" + errorDetail + '}';
    }
}
