package app.network;

/**
 * 网络回调
 */
public interface Callback2<T> {

    /**
     * 成功回调
     *
     * @param data data
     */
    void onSuccess(T data);

    /**
     * 失败回调
     *
     * @param code    response code
     * @param message message
     */
    void onFailure(int code, String message);
}
