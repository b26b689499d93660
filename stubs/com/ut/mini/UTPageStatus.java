// Stand-in for the UT SDK page status flags.
package com.ut.mini;

public enum UTPageStatus {
    UT_PAGE_APPEAR,
    UT_PAGE_DISAPPEAR,
    UT_PAGE_HIDDEN,
    UT_PAGE_RESUMED,
    UT_H5_IN_WebView,
    UT_PV_WITH_ROUTER_INDEX
}
