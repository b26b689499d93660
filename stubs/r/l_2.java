// Stand-in for ANet (anetwork): a network request as the app fills it in (url, headers, timeouts, redirects).
package r;

import java.util.Map;

public interface l_2 {
    String getUrl();

    /** Whether redirects are followed. */
    void f(boolean followRedirects);

    /** Whether cookies are sent and kept. */
    void g(boolean cookieEnabled);

    /** Connect timeout in ms. */
    void a(int connectTimeout);

    /** Read timeout in ms. */
    void k(int readTimeout);

    void addHeader(String name, String value);

    Map<String, String> getHeaders();

    /** An extra property that travels with the request (not sent as a header). */
    void d(String key, String value);

    /** The business id the request is counted under. */
    void j(int bizId);

    boolean isFollowRedirects();

    int getConnectTimeout();

    int getReadTimeout();

    /** The HTTP method (GET unless set). */
    void setMethod(String method);

    String getMethod();

    /** The form parameters sent as the body. */
    void h(java.util.List<k_2> params);

    java.util.List<k_2> getParams();
}
