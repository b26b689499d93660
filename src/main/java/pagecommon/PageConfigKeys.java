/*
 * Holds the string keys under which a common page's config keeps its data source and its type,
 * request params, page name, pull-refresh and load-more switches, and a jymGlobal entry.
 */
package pagecommon;

import constants.PageConstants;

/** Keys of a common page's config that the presenter reads (see ObleVioConfig.toJson). */
public final class PageConfigKeys {
    public static final String DATA_PROVIDER = "dataSource";
    public static final String PROVIDER_KEY = "dataSourceType";
    /**
     * Reuses PageConstants.REQUEST_PARAMS_KEY, so this key changes whenever that constant does.
     */
    public static final String QUERY_PARAMS = PageConstants.REQUEST_PARAMS_KEY;
    public static final String PAGE_NAME = "pageName";
    public static final String ENABLE_PULL_DOWN = "needPullRefresh";
    public static final String ENABLE_LOAD_MORE = "needLoadMore";
    public static final String JYM_GLOBAL = "jymGlobal";
    public static final String JYM_GLOBAL_IS_IN_ERROR = "isInError";
    public static final String JYM_GLOBAL_HAS_MORE = "hasMore";

    private PageConfigKeys() {
    }
}
