package com.r2.diablo.sdk.pagechain;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * One page (activity or fragment) in the page chain: its name, id, the SPM app id it belongs to
 * and the extra SPM values (spmc, spmd ...) set for it. The page object is held weakly.
 */
public class PageNode {
    private final WeakReference<Object> page;
    private String pageName;
    private String pageId;
    private String appId;
    private Map<String, String> extras;

    public PageNode(Object page, String pageName) {
        this.page = new WeakReference<>(page);
        this.pageName = pageName;
    }

    public Object getPage() {
        return page.get();
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }
}
