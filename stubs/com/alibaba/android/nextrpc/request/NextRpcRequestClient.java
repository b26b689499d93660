/* Stand-in for NextRPC (com.alibaba.android.nextrpc), the multi-response MTOP requester: only the members the app calls. */
package com.alibaba.android.nextrpc.request;

import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.ArrayList;
import java.util.UUID;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Runs a request's business on a worker thread and hands the main response to the callback: a
 * success as remoteResponse (this server sends no attached responses), a system error or a
 * business error to their own calls. Returns the request's id.
 */
public class NextRpcRequestClient {
    public String request(final NextRpcRequest request, final NextRpcResponseCallback callback) {
        final String reqId = UUID.randomUUID().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                MtopBusiness business = request.getMtopBusiness();
                MtopResponse response = business.syncRequest();
                RemoteMainResponse main = new RemoteMainResponse(response, 0, null);
                if (callback == null) {
                    return;
                }
                if (response != null && response.isApiSuccess()) {
                    callback.remoteResponse(main, new ArrayList<AttachedResponse>());
                } else if (response == null || response.isSystemError()) {
                    callback.mainResponseSystemError(main);
                } else {
                    callback.mainResponseError(main);
                }
            }
        }, "nextrpc-" + reqId).start();
        return reqId;
    }
}
