// Stand-in for ANet (networksdk) anet.channel.request.Request: an immutable HTTP request of the
// network stack, rebuilt through its Builder. Member names are the obfuscated ones the app calls:
// g headers, c bizId, q url, h host, n seq, k method, d body, e/l connect/read timeout (ms),
// u a builder from this request, j its url, p its java.net.URL (null if malformed), r its statistic.
package anet.channel.request;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import anet.channel.statist.RequestStatistic;
import anet.channel.util.HttpUrl;

public class Request extends c_2 {

    private static final AtomicInteger SEQ = new AtomicInteger();

    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final BodyEntry body;
    private final String bizId;
    private final String seq;
    private final int connectTimeout;
    private final int readTimeout;

    public final RequestStatistic r;

    protected Request(Builder b) {
        this.url = b.url;
        this.method = b.method;
        this.headers = Collections.unmodifiableMap(new HashMap<>(b.headers));
        this.body = b.body;
        this.bizId = b.bizId;
        this.seq = b.seq != null ? b.seq : "req_" + SEQ.incrementAndGet();
        this.connectTimeout = b.connectTimeout;
        this.readTimeout = b.readTimeout;
        this.r = b.statistic != null ? b.statistic : new RequestStatistic(hostOf(url), url);
    }

    private static String hostOf(String url) {
        try {
            return new URL(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    public Map<String, String> g() {
        return headers;
    }

    public String c() {
        return bizId;
    }

    public String q() {
        return url;
    }

    public String h() {
        return hostOf(url);
    }

    @Override
    public HttpUrl j() {
        return new HttpUrl(url);
    }

    public URL p() {
        try {
            return new URL(url);
        } catch (Exception e) {
            return null;
        }
    }

    public String n() {
        return seq;
    }

    public String k() {
        return method;
    }

    @Override
    public byte[] d() {
        return body == null ? null : body.getBytes();
    }

    public int e() {
        return connectTimeout;
    }

    public int l() {
        return readTimeout;
    }

    @Override
    public Builder u() {
        Builder b = new Builder();
        b.url = url;
        b.method = method;
        b.headers.putAll(headers);
        b.body = body;
        b.bizId = bizId;
        b.seq = seq;
        b.connectTimeout = connectTimeout;
        b.readTimeout = readTimeout;
        b.statistic = r;
        return b;
    }

    public static class Builder extends c_2.b_2 {

        private String url;
        private String method = "GET";
        private final Map<String, String> headers = new HashMap<>();
        private BodyEntry body;
        private String bizId;
        private String seq;
        private int connectTimeout = 10000;
        private int readTimeout = 10000;
        private RequestStatistic statistic;

        /** Sets the url. */
        public Builder a0(String url) {
            this.url = url;
            return this;
        }

        /** Replaces the headers. */
        public Builder Q(Map<String, String> headers) {
            this.headers.clear();
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }

        /** Sets the body; a request with a body is sent as POST. */
        @Override
        public Builder N(BodyEntry body) {
            this.body = body;
            if (body != null) {
                this.method = "POST";
            }
            return this;
        }

        /** Sets one header, replacing its value. */
        public Builder I(String name, String value) {
            this.headers.put(name, value);
            return this;
        }

        @Override
        public Builder J(String name, String value) {
            return I(name, value);
        }

        /** Builds the request. */
        @Override
        public Request K() {
            if (url == null) {
                throw new IllegalArgumentException("url is null");
            }
            return new Request(this);
        }
    }
}
