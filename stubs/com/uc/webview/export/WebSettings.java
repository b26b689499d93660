/* Stand-in for the UC WebView (U4 core) SDK: runs on the Android system WebView. */
package com.uc.webview.export;

/**
 * The settings of a UC web view, applied to its system WebView. The ones the system view no
 * longer has (render priority, app cache, saved passwords) are kept here and read back.
 */
public class WebSettings {

    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;

    /** How much CPU the page's rendering gets. */
    public enum RenderPriority { NORMAL, HIGH, LOW }

    private final android.webkit.WebSettings core;
    /**
     * These four start at NORMAL, false, null and false and change only through their setters
     * here, so the getters report the last value set, not anything the system view does.
     */
    private RenderPriority renderPriority = RenderPriority.NORMAL;
    private boolean appCacheEnabled;
    private String appCachePath;
    private boolean savePassword;

    WebSettings(android.webkit.WebSettings core) {
        this.core = core;
    }

    public void setJavaScriptEnabled(boolean flag) {
        core.setJavaScriptEnabled(flag);
    }

    public boolean getJavaScriptEnabled() {
        return core.getJavaScriptEnabled();
    }

    public void setBuiltInZoomControls(boolean enabled) {
        core.setBuiltInZoomControls(enabled);
    }

    public boolean getBuiltInZoomControls() {
        return core.getBuiltInZoomControls();
    }

    public void setDisplayZoomControls(boolean enabled) {
        core.setDisplayZoomControls(enabled);
    }

    public void setSupportZoom(boolean support) {
        core.setSupportZoom(support);
    }

    public String getUserAgentString() {
        return core.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        core.setUserAgentString(ua);
    }

    public void setSupportMultipleWindows(boolean support) {
        core.setSupportMultipleWindows(support);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        core.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return core.getJavaScriptCanOpenWindowsAutomatically();
    }

    public void setDomStorageEnabled(boolean flag) {
        core.setDomStorageEnabled(flag);
    }

    public boolean getDomStorageEnabled() {
        return core.getDomStorageEnabled();
    }

    public void setDatabaseEnabled(boolean flag) {
        core.setDatabaseEnabled(flag);
    }

    public boolean getDatabaseEnabled() {
        return core.getDatabaseEnabled();
    }

    public void setMinimumFontSize(int size) {
        core.setMinimumFontSize(size);
    }

    public int getMinimumFontSize() {
        return core.getMinimumFontSize();
    }

    public void setAllowFileAccess(boolean allow) {
        core.setAllowFileAccess(allow);
    }

    public boolean getAllowFileAccess() {
        return core.getAllowFileAccess();
    }

    public void setCacheMode(int mode) {
        core.setCacheMode(mode);
    }

    public int getCacheMode() {
        return core.getCacheMode();
    }

    public void setMixedContentMode(int mode) {
        core.setMixedContentMode(mode);
    }

    public int getMixedContentMode() {
        return core.getMixedContentMode();
    }

    public void setLoadsImagesAutomatically(boolean flag) {
        core.setLoadsImagesAutomatically(flag);
    }

    public boolean getLoadsImagesAutomatically() {
        return core.getLoadsImagesAutomatically();
    }

    public void setLoadWithOverviewMode(boolean overview) {
        core.setLoadWithOverviewMode(overview);
    }

    public boolean getLoadWithOverviewMode() {
        return core.getLoadWithOverviewMode();
    }

    public void setUseWideViewPort(boolean use) {
        core.setUseWideViewPort(use);
    }

    public boolean getUseWideViewPort() {
        return core.getUseWideViewPort();
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        core.setMediaPlaybackRequiresUserGesture(require);
    }

    public void setRenderPriority(RenderPriority priority) {
        renderPriority = priority;
    }

    public RenderPriority getRenderPriority() {
        return renderPriority;
    }

    public void setAppCacheEnabled(boolean flag) {
        appCacheEnabled = flag;
    }

    public boolean getAppCacheEnabled() {
        return appCacheEnabled;
    }

    public void setAppCachePath(String path) {
        appCachePath = path;
    }

    public String getAppCachePath() {
        return appCachePath;
    }

    public void setSavePassword(boolean save) {
        savePassword = save;
    }

    public boolean getSavePassword() {
        return savePassword;
    }
}
