/*
 * Page lifecycle states, each mapped by pageStatusMappingName to the string name used by the
 * underlying tracking layer.
 */
package com.r2.diablo.sdk.diablousertrack;

public enum DiabloPageStatus {
    APPEAR,
    DISAPPEAR,
    HIDDEN,
    RESUMED,
    H5_IN_WEBVIEW,
    PV_WITH_ROUTER_INDEX;

    /**
     * 转换为底层Mapping的String
     * */
    public String pageStatusMappingName() {
        switch (this) {
            case APPEAR:
                return "UT_PAGE_APPEAR";
            case DISAPPEAR:
                return "UT_PAGE_DISAPPEAR";
            case HIDDEN:
                return "UT_PAGE_HIDDEN";
            case RESUMED:
                return "UT_PAGE_RESUMED";
            case H5_IN_WEBVIEW:
                return "UT_H5_IN_WebView";
            case PV_WITH_ROUTER_INDEX:
                return "UT_PV_WITH_ROUTER_INDEX";
            // Every constant has its own case above, so this is reached only by a constant without
            // one, which then maps to its own enum name.
            default:
                return this.name();

        }
    }
}
