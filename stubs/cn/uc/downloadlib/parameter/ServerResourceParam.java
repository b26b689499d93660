/* Stand-in for the UC downloadlib (cn.uc.downloadlib), outside code not served by any registry: written from its callers in cn/uc/downloadlib. */
package cn.uc.downloadlib.parameter;

/** One server a task may download its file from. */
public class ServerResourceParam {
    public String mUrl;
    public String mRefUrl;
    public String mCookie;
    public String mUserAgent;
    public String mHost;
    public Constant.ResourceType mResType;

    public ServerResourceParam(String url, String refUrl, String cookie, String userAgent,
            Constant.ResourceType resType) {
        mUrl = url;
        mRefUrl = refUrl;
        mCookie = cookie;
        mUserAgent = userAgent;
        mResType = resType;
    }

    /** The Host header to send, when it differs from the url's host. */
    public void setHost(String host) {
        mHost = host;
    }
}
