/* Stand-in for NextRPC (com.alibaba.android.nextrpc), the multi-response MTOP requester: only the members the app calls. */
package com.alibaba.android.nextrpc.request;

import com.taobao.tao.remotebusiness.MtopBusiness;

/** One configured MTOP business, the time allowed for all its responses and when attached ones are given. */
public class NextRpcRequest {
    public enum AttachedResponseStrategy { IMMEDIATELY, FULL }

    private final MtopBusiness mtopBusiness;
    private final double allTimeOutSeconds;
    private final AttachedResponseStrategy strategy;

    public NextRpcRequest(MtopBusiness mtopBusiness, double allTimeOutSeconds, AttachedResponseStrategy strategy) {
        this.mtopBusiness = mtopBusiness;
        this.allTimeOutSeconds = allTimeOutSeconds;
        this.strategy = strategy;
    }

    public MtopBusiness getMtopBusiness() {
        return mtopBusiness;
    }

    public double getAllTimeOutSeconds() {
        return allTimeOutSeconds;
    }

    public AttachedResponseStrategy getAttachedResponseStrategy() {
        return strategy;
    }
}
