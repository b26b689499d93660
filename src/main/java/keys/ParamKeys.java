package keys;

/**
 * Keys of the ObleVio pages: their arguments, page config, answers and the parameters abilities
 * pass on.
 */
public final class ParamKeys {

    public static final String PAGE_NAME = "pageName";

    /* Arguments of the common page (ObleVioCommonFragment): one of these four names its setup. */
    public static final String PAGE_CONFIG = "pageConfig";
    public static final String PAGE_ID = "pageId";
    public static final String API_INFO = "requestInfo";
    public static final String REQUEST_INFO = "pageRequestInfo";
    public static final String PARAMS = "params";
    public static final String PARAMS_JSON = "bizParams";
    /** Never copied from the caller's params into the request. */
    public static final String EXCLUDED_KEY = "pp_request_info";
    public static final String REQUEST_TYPE = "requestType";
    public static final String SPM = "spm";
    public static final String SPM_URL = "spmUrl";
    public static final String SPM_PRE = "spmPre";

    /* Keys of the page config (see ObleVioConfig.toJson). */
    public static final String PAGE_INFO = "userTrackParams";
    public static final String PAGE_SPM = "spm";
    public static final String SHOW_ACTION_BAR = "showActionBar";
    public static final String TITLE = "pageTitle";
    public static final String BIZ_NAME = "bizName";
    /** The data source of the page config; the page's mock settings sit in it too. */
    public static final String t = "dataSource";
    /** The mtop request settings (apiMethod, apiVersion, isPost) of a data source. */
    public static final String v = "mtopConfig";
    public static final String KEY_REQUEST_CONFIG = "requestConfig";
    public static final String REQUEST_CONFIG = "requestConfig";
    public static final String KEY_CONFIG_MAP = "dataSource";

    /* Keys of a page answer's global section. */
    public static final String y = "jymGlobal";
    public static final String z = "isSuccess";
    public static final String x = "hasMore";
    public static final String KEY_BASE = "jymGlobal";
    public static final String KEY_RETURN_CACHE = "returnCache";
    public static final String KEY_HAS_MORE = "hasMore";
    public static final String INNER = "inner";
    public static final String HAS_NEXT = "hasNext";
    public static final String END = "end";
    public static final String ACTION = "action";
    public static final String PAGE_NAME_KEY = "pageName";

    private ParamKeys() {
    }
}
