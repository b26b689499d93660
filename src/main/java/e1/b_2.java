package e1;

/**
 * The NG network adapter's answer callback (IM core's network library, not in the tree under this
 * name): one request ends in a value, or in the server's failure code and message.
 */
public interface b_2<T> {

    void onSuccess(T result);

    void onFailure(String code, String message);
}
