package im;

/**
 * Answer of one request of the legacy chat's socket client: the response objects (an array of one
 * response bean, or null when the server sent no body), or the failure status code.
 */
public interface ResultCallback {
    void onSuccess(Object[] result);

    void onFailure(String code);
}
