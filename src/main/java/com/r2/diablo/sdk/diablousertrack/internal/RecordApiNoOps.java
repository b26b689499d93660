/*
 * Static default bodies that IRecordApi implementations can forward to, each taking the calling
 * api as its first argument. Most only log at verbose level and return an empty string, an empty
 * map or null. Three route back through the api itself: the one-argument pageAppearForPageObject,
 * updateUserAccount and setGlobalProperties. The result then depends on what the implementation
 * does with the target method. isSupport is the only default that reaches shared state:
 * ChannelSupport's per-channel cache.
 */
package com.r2.diablo.sdk.diablousertrack.internal;

import android.content.Context;

import com.r2.diablo.sdk.diablousertrack.IDynamicGlobalPropertyProvider;
import com.r2.diablo.sdk.diablousertrack.agent.IPageTrackingAgent;

import java.util.Collections;
import java.util.Map;

/**
 * {@link IRecordApi} 各方法的默认实现：多数仅打 verbose 日志、返空值。
 */
public final class RecordApiNoOps {

    /**
     * Every default logs under the interface name, not under this class name.
     */
    private static final String TAG = "IRecordApi";

    public static boolean isSupport(IRecordApi api) {
        // Uses the cached per-channel verdict, so every api of the same channel gets the same
        // answer, and only UT can be true.
        return ChannelSupport.isSupported(api.channel());
    }

    /**
     * Empty body; unlike the other defaults, it logs nothing.
     */
    public static void onChannelInitialized(IRecordApi api, Context context) {
    }

    public static void pageAppearForPageObject(IRecordApi api, Object context) {
        // Dispatches through the api, so an implementation that overrides the two-argument form
        // handles both. If it keeps the default two-argument form as well, the call ends in one
        // verbose log.
        api.pageAppearForPageObject(context, true);
    }

    public static void updatePageName(IRecordApi api, Object pageObj, String pageName) {
        TrackLog.verbose(TAG, "updatePageName no-op on channel, pageName=" + pageName);
    }

    public static void pageAppearForPageObject(IRecordApi api, Object context, boolean ignoreSkip) {
        TrackLog.verbose(TAG, "pageAppearForPageObject no-op on channel, donotSkip=" + ignoreSkip);
    }

    public static void pageDisAppearForPageObject(IRecordApi api, Object pageObj) {
        TrackLog.verbose(TAG, "pageDisAppearForPageObject no-op on channel");
    }

    public static void skipPage(IRecordApi api, Object pageObj) {
        TrackLog.verbose(TAG, "skipPage no-op on channel, page=" + pageObj);
    }

    public static void pageDestroyed(IRecordApi api, Object pageObj) {
        TrackLog.verbose(TAG, "pageDestroyed no-op on channel");
    }

    public static String getPageSpmCnt(IRecordApi api, Object pageObj) {
        TrackLog.verbose(TAG, "getPageSpmCnt no-op on channel, return empty");
        // An empty string rather than null lets callers concatenate or compare the result without
        // a null check. The same holds for getPageSpmUrl, getPageSpmPre and getGlobalProperty.
        return "";
    }

    public static void updatePageUrl(IRecordApi api, Object pageObj, String pageUrl) {
        TrackLog.verbose(TAG, "updatePageUrl no-op on channel, url=" + pageUrl);
    }

    public static String getPageSpmUrl(IRecordApi api, Object pageObj) {
        TrackLog.verbose(TAG, "getPageSpmUrl no-op on channel, return empty");
        return "";
    }

    public static String getPageSpmPre(IRecordApi api, Object pageObj) {
        TrackLog.verbose(TAG, "getPageSpmPre no-op on channel, return empty");
        return "";
    }

    public static void updateUserAccount(IRecordApi api, String deviceId, String usrBiz, String usrId) {
        // 只把第一个参数转给 updateUserId
        api.updateUserId(deviceId);
    }

    public static void updateUserId(IRecordApi api, String userId) {
        TrackLog.verbose(TAG, "updateUserId no-op on channel, userId=" + userId);
    }

    public static void updateSessionProperties(IRecordApi api, Map<String, String> properties) {
        TrackLog.verbose(TAG, "updateSessionProperties no-op on channel");
    }

    public static void userRegister(IRecordApi api, String userNick) {
        TrackLog.verbose(TAG, "userRegister no-op on channel, userNick=" + userNick);
    }

    public static void setGlobalProperties(IRecordApi api, Map<String, String> properties) {
        // A null or empty map does nothing. Otherwise each entry becomes one api.setGlobalProperty
        // call; for example, {a=1, b=2} gives two calls. This class has no default for
        // setGlobalProperty, so the implementation decides how each key and value, including null,
        // is handled.
        if (properties != null && !properties.isEmpty()) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                api.setGlobalProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    public static String getGlobalProperty(IRecordApi api, String key) {
        TrackLog.verbose(TAG, "getGlobalProperty no-op on channel, return empty, key=" + key);
        return "";
    }

    public static void removeGlobalProperty(IRecordApi api, String key) {
        TrackLog.verbose(TAG, "removeGlobalProperty no-op on channel, key=" + key);
    }

    public static void updateNextPageProperties(IRecordApi api, Map<String, String> nextPageProperties) {
        TrackLog.verbose(TAG, "updateNextPageProperties no-op on channel");
    }

    public static void addTPKItem(IRecordApi api, String key, String type, String structure) {
        TrackLog.verbose(TAG, "addTPKItem no-op on channel, kname=" + key);
    }

    public static void updateNextPageUtparam(IRecordApi api, String nextPageUtParam) {
        TrackLog.verbose(TAG, "updateNextPageUtparam no-op on channel");
    }

    public static void updatePageUtparam(IRecordApi api, Object pageObj, String data) {
        TrackLog.verbose(TAG, "updatePageUtparam no-op on channel");
    }

    public static IPageTrackingAgent pageTrackingAgent(IRecordApi api) {
        // Returns null, not an agent; callers must check before use.
        return null;
    }

    /**
     * Collections.emptyMap is immutable, so a caller that tries to put into the result gets
     * UnsupportedOperationException.
     */
    public static Map getPageAllProperties(IRecordApi api, Object pageObj) {
        TrackLog.verbose(TAG, "getPageAllProperties no-op on channel, return empty");
        return Collections.emptyMap();
    }

    public static void updatePagePropertiesForPageObject(IRecordApi api, Object pageObj, Map<String, String> pageProperties) {
        TrackLog.verbose(TAG, "updatePagePropertiesForPageObject no-op on channel");
    }

    public static void setAutoPageCollectionEnabled(IRecordApi api, boolean enabled) {
        TrackLog.verbose(TAG, "setAutoPageCollectionEnabled no-op on channel, enabled=" + enabled);
    }

    public static void setCuspDeduplicationEnabled(IRecordApi api, boolean enabled) {
        TrackLog.verbose(TAG, "setCuspDeduplicationEnabled no-op on channel, enabled=" + enabled);
    }

    public static void setCuspDedupByGpEnabled(IRecordApi api, boolean enabled) {
        TrackLog.verbose(TAG, "setCuspDedupByGpEnabled no-op on channel, enabled=" + enabled);
    }

    public static void setDebugKey(IRecordApi api, String debugKey) {
        TrackLog.verbose(TAG, "setDebugKey no-op on channel");
    }

    public static void setUserInfoReportEnabled(IRecordApi api, boolean enabled) {
        TrackLog.verbose(TAG, "setUserInfoReportEnabled no-op on channel, enabled=" + enabled);
    }

    public static void setOversizeFieldSplitEnabled(IRecordApi api, boolean enabled) {
        TrackLog.verbose(TAG, "setOversizeFieldSplitEnabled no-op on channel, enabled=" + enabled);
    }

    public static void turnOnRealTimeDebug(IRecordApi api, Map<String, String> params) {
        TrackLog.verbose(TAG, "turnOnRealTimeDebug no-op on channel");
    }

    public static void reportUserInfo(IRecordApi api, String changeReason) {
        TrackLog.verbose(TAG, "reportUserInfo no-op on channel（一次性上报口，非承载位）");
    }

    public static void registerDynamicGlobalProperty(IRecordApi api, IDynamicGlobalPropertyProvider dynamicGlobalPropertyProvider) {
        // The provider is only written into the log through string concatenation; it is not
        // stored.
        TrackLog.verbose(TAG, "registerDynamicGlobalProperty no-op on channel, provider=" + dynamicGlobalPropertyProvider);
    }
}
