package constants;

/**
 * Keys of an ObleVio page config.
 */
public final class PageConstants {

    /** The page's query parameters, as a JSON string, sent with every data query. */
    public static final String REQUEST_PARAMS_KEY = "pp_request_params";

    private PageConstants() {
    }
}
