package cn.gardero.im.core.callback;

/**
 * Result of an asynchronous IM call: onData with the value, or onError with a code, a message and
 * any extra details.
 */
public interface IDataCallback<T> {
    void onData(T data);

    void onError(int code, String errorMsg, Object... extra);
}
