package cn.selberix.ieu.rnrp.jsbridge;

/**
 * The answer of an internal RNRP request (e.g. syncing a verification result): a code and a message.
 */
public interface IInternalCallback {
    void onDataCallback(String code, String msg);
}
