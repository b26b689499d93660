package callback;

/**
 * Answer of a long-connection request that yields data: the data, or a failure code with its
 * message and extra arguments (app/symera/DataCallbackProxy).
 */
public interface DataCallback<T> {
    void onData(T data);

    void onFailure(int code, String message, Object... args);
}
