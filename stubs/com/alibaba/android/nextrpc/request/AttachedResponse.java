/* Stand-in for NextRPC (com.alibaba.android.nextrpc), the multi-response MTOP requester: only the members the app calls. */
package com.alibaba.android.nextrpc.request;

/** A response that came with, or after, the main one. */
public class AttachedResponse extends AbsResponse {
    private String reqId;

    public AttachedResponse(String body) {
        super(body);
    }

    public AttachedResponse(String reqId, String body) {
        super(body);
        this.reqId = reqId;
    }

    /** The id of the request this response belongs to. */
    public String getReqId() {
        return reqId;
    }
}
