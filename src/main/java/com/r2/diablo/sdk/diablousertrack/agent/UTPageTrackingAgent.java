/*
 * Adapts the page tracking contract to the UT backend held in mImpl, and most methods are one-line
 * forwards. pageAppear is the one method with real logic: it unpacks a PageEventBuilder into
 * separate name, URL, property and utparam updates, then reports the appearance. Property maps
 * that go through copyIfNeeded become a fresh HashMap, so later changes the caller makes to its
 * own map do not reach the backend. attach and call only write a verbose log, and call always
 * answers with an empty string.
 */
package com.r2.diablo.sdk.diablousertrack.agent;

import android.text.TextUtils;

import com.r2.diablo.sdk.diablousertrack.DiabloPageStatus;
import com.r2.diablo.sdk.diablousertrack.TrackingChannel;
import com.r2.diablo.sdk.diablousertrack.channel.ut.UTRecordApiImpl;
import com.r2.diablo.sdk.diablousertrack.event.PageEventBuilder;
import com.r2.diablo.sdk.diablousertrack.internal.TrackLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于 UT 通道的 {@link IPageTrackingAgent} 实现，委托给 {@link UTRecordApiImpl}。
 */
public class UTPageTrackingAgent extends BasePageTrackingAgent<UTRecordApiImpl> implements IPageTrackingAgent {

    /**
     * Log tag for the verbose messages written by attach and call.
     */
    private static final String TAG = "UTPageTrackingAgent";

    public UTPageTrackingAgent(UTRecordApiImpl recordApi) {
        super(recordApi);
    }

    @Override
    public String getPageSpmPre(Object pageObject) {
        return mImpl.getPageSpmPre(pageObject);
    }

    @Override
    public String getPageSpmCnt(Object pageObject) {
        return mImpl.getPageSpmCnt(pageObject);
    }

    @Override
    public void pageDisAppear(Object pageObject) {
        mImpl.pageDisAppearForPageObject(pageObject);
    }

    @Override
    public void pageAppear(Object pageObject, PageEventBuilder pageParam) {
        // A null builder reports the appearance through the single-argument overload, so none of
        // the updates below run and no skip flag is passed.
        if (pageParam == null) {
            // 无 builder 时直接走单参重载
            mImpl.pageAppearForPageObject(pageObject);
            return;
        }

        // Each optional field is sent only when non-empty; for example, a builder with page name
        // "home" and an empty URL triggers updatePageName but no updatePageUrl call.
        String pageName = pageParam.getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            mImpl.updatePageName(pageObject, pageName);
        }

        String pageUrl = pageParam.getPageUrl();
        if (!TextUtils.isEmpty(pageUrl)) {
            mImpl.updatePageUrl(pageObject, pageUrl);
        }

        // A null or empty map from build() skips the property update; otherwise the backend
        // receives a copy made by copyIfNeeded.
        Map<String, String> properties = pageParam.build();
        if (properties != null && !properties.isEmpty()) {
            mImpl.updatePagePropertiesForPageObject(pageObject, copyIfNeeded(properties));
        }

        String utparam = pageParam.getUtparam();
        if (!TextUtils.isEmpty(utparam)) {
            mImpl.updatePageUtparam(pageObject, utparam);
        }

        // The appearance is reported last, after every update above, and carries the builder's
        // isDonotSkip flag.
        mImpl.pageAppearForPageObject(pageObject, pageParam.isDonotSkip());
    }

    @Override
    public void skipPage(Object pageObject) {
        mImpl.skipPage(pageObject);
    }

    @Override
    public void pageDestroyed(Object pageObject) {
        mImpl.pageDestroyed(pageObject);
    }

    @Override
    public void updateNextPageProperties(Map<String, String> properties) {
        mImpl.updateNextPageProperties(properties);
    }

    @Override
    public String getPageSpmUrl(Object pageObject) {
        return mImpl.getPageSpmUrl(pageObject);
    }

    @Override
    public Map<String, String> getPageAllProperties(Object pageObject) {
        return mImpl.getPageAllProperties(pageObject);
    }

    @Override
    public void updatePageName(Object pageObject, String pageName) {
        mImpl.updatePageName(pageObject, pageName);
    }

    @Override
    public void updatePageUrl(Object pageObject, String pageUrl) {
        mImpl.updatePageUrl(pageObject, pageUrl);
    }

    @Override
    public void updatePageUtparam(Object pageObject, String utparam) {
        mImpl.updatePageUtparam(pageObject, utparam);
    }

    @Override
    public void updatePageStatus(Object pageObject, DiabloPageStatus diabloPageStatus) {
        mImpl.updatePageStatus(pageObject, diabloPageStatus);
    }

    @Override
    public void attach(Object webView) {
        // UT 通道下为 no-op，仅记录日志
        TrackLog.verbose(TAG, "attach no-op on UT channel (window.UT4Aplus 已由 Router 通道无关层注入)，"
                + "webView=" + (webView == null ? "null" : webView.getClass().getName()));
    }

    @Override
    public TrackingChannel channel() {
        return TrackingChannel.UT;
    }

    /**
     * Only the payload length is logged, counted as 0 when param is null.
     */
    @Override
    public String call(String param) {
        // UT 下不处理调用，固定返回空串
        TrackLog.verbose(
            TAG,
            "call not accepted on UT channel (JsBridge 实例级，无静态 CALL 面)，"
                + "payload len=" + (param != null ? param.length() : 0));
        // An empty string rather than null, so bridge callers always get a non-null result.
        return "";
    }

    /**
     * UT 通道在派发前做防御复制。
     */
    @Override
    protected Map<String, String> copyIfNeeded(Map<String, String> src) {
        // The inherited updatePagePropertiesForPageObject also calls this hook, so that path hands
        // the backend a copy as well.
        return defensiveCopy(src);
    }

    /**
     * Returns a snapshot copy of the incoming map so the caller's mutation does not leak back
     * into this agent's state.
     *
     * @param src the caller-owned map（可空）。
     * @return a new map containing the same entries，or {@code null} when {@code src} is null。
     */
    private static Map<String, String> defensiveCopy(Map<String, String> src) {
        // Null stays null instead of becoming an empty map; the copy is shallow, which is enough
        // because String keys and values are immutable.
        return src == null ? null : new HashMap<>(src);
    }
}
