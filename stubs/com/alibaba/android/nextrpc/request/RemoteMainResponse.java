/* Stand-in for NextRPC (com.alibaba.android.nextrpc), the multi-response MTOP requester: only the members the app calls. */
package com.alibaba.android.nextrpc.request;

import mtopsdk.mtop.domain.MtopResponse;

/** The main response from the server, with the request's type and context. */
public class RemoteMainResponse extends AbsResponse {
    private final MtopResponse mtopResponse;
    private final int mtopRequestType;
    private final Object mtopRequestContext;

    public RemoteMainResponse(MtopResponse mtopResponse, int mtopRequestType, Object mtopRequestContext) {
        super(mtopResponse == null || mtopResponse.getBytedata() == null ? null : new String(mtopResponse.getBytedata()));
        this.mtopResponse = mtopResponse;
        this.mtopRequestType = mtopRequestType;
        this.mtopRequestContext = mtopRequestContext;
    }

    public MtopResponse getMtopResponse() {
        return mtopResponse;
    }

    public int getMtopRequestType() {
        return mtopRequestType;
    }

    public Object getMtopRequestContext() {
        return mtopRequestContext;
    }
}
