/* Stand-in for NextRPC (com.alibaba.android.nextrpc), the multi-response MTOP requester: only the members the app calls. */
package com.alibaba.android.nextrpc.request;

/** A response body as text. */
public abstract class AbsResponse {
    private final String body;

    protected AbsResponse(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
