/* Stand-in for NextRPC (com.alibaba.android.nextrpc), the multi-response MTOP requester: only the members the app calls. */
package com.alibaba.android.nextrpc.request;

import java.util.List;

public interface NextRpcResponseCallback {
    void remoteResponse(RemoteMainResponse mainResponse, List<AttachedResponse> attached);

    void attachedResponse(List<AttachedResponse> attached);

    void cachedMainResponse(CachedMainResponse cachedMainResponse);

    void mainResponseSystemError(RemoteMainResponse mainResponse);

    void mainResponseError(RemoteMainResponse mainResponse);
}
