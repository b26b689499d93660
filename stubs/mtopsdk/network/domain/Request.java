// Stand-in for the MTOP SDK (mtopsdk): the network-level form of an MTOP request.
package mtopsdk.network.domain;

import java.util.HashMap;
import java.util.Map;

public class Request {
    public final String url;
    public final String method;
    public final Map<String, String> headers;
    public final byte[] body;
    public final String api;
    public final String bizIdStr;
    public final String seqNo;

    public Request(String url, String method, Map<String, String> headers, byte[] body,
                   String api, String bizIdStr, String seqNo) {
        this.url = url;
        this.method = method;
        this.headers = headers != null ? headers : new HashMap<String, String>();
        this.body = body;
        this.api = api;
        this.bizIdStr = bizIdStr;
        this.seqNo = seqNo;
    }
}
