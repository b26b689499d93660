// Stand-in for ANet (networksdk) anet.channel.util.HttpUrl: a request url; h() is its full text.
package anet.channel.util;

public class HttpUrl {
    private final String url;

    public HttpUrl(String url) {
        this.url = url;
    }

    public String h() {
        return url;
    }
}
