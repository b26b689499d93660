// Stand-in for the QQ Connect SDK (Tencent open SDK, shipped obfuscated): the listener of a QQ
// authorisation request - done (with the answer JSON), failed, or cancelled.
package yp;

public interface b_2 {
    void onComplete(Object response);

    void onError(d_2 error);

    void onCancel();
}
