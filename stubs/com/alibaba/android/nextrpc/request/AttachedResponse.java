/* Stand-in for NextRPC (com.alibaba.android.nextrpc), the multi-response MTOP requester: only the members the app calls. */
package com.alibaba.android.nextrpc.request;

/** A response that came with, or after, the main one. */
public class AttachedResponse extends AbsResponse {
    public AttachedResponse(String body) {
        super(body);
    }
}
