package cn.selberix.ieu.member.base.export.callback;

/**
 * The answer of a member SDK request: the data, or an error code and message.
 */
public interface IDataCallback<T> {
    void onData(T data);

    void onError(String code, String errorMsg, Object... args);
}
