package com.r2.diablo.sdk.diablousertrack.agent;

import com.r2.diablo.sdk.diablousertrack.internal.IRecordApi;

import java.util.Map;

/**
 * {@link IPageTrackingAgent} 实现的基类，持有记录 API，并提供属性派发前的复制钩子。
 *
 * @param <T> 受委托的 tracking 后端类型。
 */
public abstract class BasePageTrackingAgent<T extends IRecordApi> {

    /**
     * 通用 tracking 后端持有器。具体实现通过该字段将请求转发到真实后端。
     */
    protected final T mImpl;

    protected BasePageTrackingAgent(T impl) {
        this.mImpl = impl;
    }

    /**
     * 复制钩子：派发入参给 {@link #mImpl} 之前调用。
     *
     * <p>默认实现直返入参引用，子类可覆写。</p>
     *
     * @param src 调用方传入的 map（可为 null）。
     * @return 经过预处理的 map（默认实现直返）。
     */
    protected Map<String, String> copyIfNeeded(Map<String, String> src) {
        return src;
    }

    public void updatePagePropertiesForPageObject(Object pageObject,
                                                  Map<String, String> src) {
        // The hook runs before dispatch, so each subclass decides whether the backend may share
        // the caller's map. With the default hook, the same reference is passed on.
        Map<String, String> copy = copyIfNeeded(src);
        mImpl.updatePagePropertiesForPageObject(pageObject, copy);
    }

    /**
     * 透传调用 {@link IRecordApi#updateNextPageUtparam(String)}。
     *
     * @param utparam 页面间传递参数（可为空）。
     */
    public void updateNextPageUtparam(String utparam) {
        // No copy hook runs here; the string is passed on as given.
        mImpl.updateNextPageUtparam(utparam);
    }
}
