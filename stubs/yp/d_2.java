// Stand-in for the QQ Connect SDK (Tencent open SDK, shipped obfuscated): the error of a QQ
// request.
package yp;

public class d_2 {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public d_2(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
