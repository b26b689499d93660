package callback;

/**
 * Answer of a long-connection request that yields no data (app/symera/StatusCallbackProxy).
 */
public interface StatusCallback {
    void onSuccess();

    void onFailure(int code, String message, Object... args);
}
