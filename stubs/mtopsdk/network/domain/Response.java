// Stand-in for the MTOP SDK (mtopsdk): the network-level answer to an MTOP request.
package mtopsdk.network.domain;

import java.util.List;
import java.util.Map;

public class Response {
    public final Request request;
    public final int code;
    public final String message;
    public final Map<String, List<String>> headers;
    public final ResponseBody body;
    public final NetworkStats stat;

    private Response(Builder b) {
        request = b.request;
        code = b.code;
        message = b.message;
        headers = b.headers;
        body = b.body;
        stat = b.stat;
    }

    public static class Builder {
        private Request request;
        private int code;
        private String message;
        private Map<String, List<String>> headers;
        private ResponseBody body;
        private NetworkStats stat;

        public Builder request(Request request) { this.request = request; return this; }
        public Builder code(int code) { this.code = code; return this; }
        public Builder message(String message) { this.message = message; return this; }
        public Builder headers(Map<String, List<String>> headers) { this.headers = headers; return this; }
        public Builder body(ResponseBody body) { this.body = body; return this; }
        public Builder stat(NetworkStats stat) { this.stat = stat; return this; }
        public Response build() { return new Response(this); }
    }
}
