/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.webview;

/** The one url rewriter that web views apply before loading. */
public final class WVSchemeInterceptService {

    /** Rewrites a url before load. */
    public interface WVSchemeIntercepterInterface {
        String dealUrlScheme(String url);
    }

    private static volatile WVSchemeIntercepterInterface intercepter;

    private WVSchemeInterceptService() {
    }

    public static void registerWVURLintercepter(WVSchemeIntercepterInterface i) {
        intercepter = i;
    }

    public static WVSchemeIntercepterInterface getWVURLIntercepter() {
        return intercepter;
    }
}
