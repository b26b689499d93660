/*
 * Reports each request passing through the chain to the NetTechStat singleton: it queues a start
 * record, passes the request to chain.a, then queues a success or failure record according to the
 * response's g() flag. The response is returned unchanged, and all stat work runs on the stat
 * executor.
 */
package cn.gardero.im.common.network.stat;

import e1.d_2;

import g1.b_2;

public class NetTechStatInterceptor implements d_2 {
    private INetTechStat mNetTechStat = NetTechStat.getInstance();

    private void statRequestResponse(g1.a_2 request, b_2 response) {
        if (mNetTechStat != null) {
            if (response.g()) {
                mNetTechStat.statRequestSuccessAsync(request, response);
            } else {
                mNetTechStat.statRequestFailureAsync(request, response);
            }
        }
    }

    private void statRequestStart(g1.a_2 request) {
        if (mNetTechStat != null) {
            mNetTechStat.statRequestStartAsync(request);
        }
    }

    @Override
    public b_2 intercept(d_2.a_2 chain) {
        g1.a_2 realRequest = chain.request();
        statRequestStart(chain.request());
        b_2 response = chain.a(realRequest);
        statRequestResponse(realRequest, response);
        return response;
    }
}
