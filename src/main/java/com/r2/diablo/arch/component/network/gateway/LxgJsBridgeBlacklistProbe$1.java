/*
 * Listener for the blacklist probe request: its success, business-error and system-error callbacks
 * do nothing beyond the patch check, so the outcome of the request is discarded.
 */
package com.r2.diablo.arch.component.network.gateway;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 黑名单探测请求的回调，不处理请求结果。
 */
public class LxgJsBridgeBlacklistProbe$1 implements IRemoteBaseListener {
    // 热修复补丁入口：有补丁时方法调用转交给补丁处理
    private static transient ISurgeon $surgeonFlag;

    /**
     * The constructor is package-private, so only code in this package can create the listener.
     */
    LxgJsBridgeBlacklistProbe$1() {
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2071235698")) {
            // When a patch is present, the call is forwarded to it and then continues into the
            // empty body, unlike the resolver's methods, which return after dispatch.
            surgeon.surgeon$dispatch("-2071235698", new Object[]{this, requestType, mtopResponse, baseOutDo, requestContext});
        }
        // 无业务处理。
    }

    @Override
    public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1400509385")) {
            surgeon.surgeon$dispatch("1400509385", new Object[]{this, requestType, mtopResponse, requestContext});
        }
        // 无业务处理。
    }

    @Override
    public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1739940442")) {
            surgeon.surgeon$dispatch("1739940442", new Object[]{this, requestType, mtopResponse, requestContext});
        }
        // 无业务处理。
    }
}
