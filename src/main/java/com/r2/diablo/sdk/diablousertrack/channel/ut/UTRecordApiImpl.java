/*
 * Adapts the tracking record interface to the UT analytics SDK. Most methods forward to
 * UTAnalytics or its default tracker inside a try block, and hand any exception to
 * DiabloUserTrackRouter.reportException tagged with the UT channel, so SDK failures are reported
 * rather than thrown. record() turns an EventBuilder's map into a UT hit, picks the hit builder
 * from the map's event_type value, and sends it. Before each record, a registered dynamic
 * provider's properties are diffed against a cached snapshot, and only the changes are pushed as
 * global properties. Switches with no UT counterpart only log.
 */
package com.r2.diablo.sdk.diablousertrack.channel.ut;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.r2.diablo.sdk.diablousertrack.UTRecordApi.ControlHitBuilder;
import com.r2.diablo.sdk.diablousertrack.UTRecordApi.EventHitBuilder;
import com.r2.diablo.sdk.diablousertrack.channel.ut.DeveloperHitBuilder;

import com.alibaba.analytics.core.config.UTTPKItem;
import com.r2.diablo.sdk.diablousertrack.DiabloPageStatus;
import com.r2.diablo.sdk.diablousertrack.IDynamicGlobalPropertyProvider;
import com.r2.diablo.sdk.diablousertrack.TrackingChannel;
import com.r2.diablo.sdk.diablousertrack.agent.IPageTrackingAgent;
import com.r2.diablo.sdk.diablousertrack.agent.UTPageTrackingAgent;
import com.r2.diablo.sdk.diablousertrack.event.CustomEventIdEventBuilder;
import com.r2.diablo.sdk.diablousertrack.event.EventBuilder;
import com.r2.diablo.sdk.diablousertrack.internal.ChannelSupport;
import com.r2.diablo.sdk.diablousertrack.internal.DiabloUserTrackRouter;
import com.r2.diablo.sdk.diablousertrack.internal.IRecordApi;
import com.r2.diablo.sdk.diablousertrack.internal.RecordApiNoOps;
import com.r2.diablo.sdk.diablousertrack.internal.TrackLog;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.UTPageStatus;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UTRecordApiImpl implements IRecordApi {

    private static final boolean DEBUG = false;
    /**
     * Public, mutable static switch read only by record(): when false, every event is dropped
     * before the dynamic refresh or hit building runs. Other methods ignore it.
     */
    public static boolean ENABLED = true;

    private static final String UT_REAL_TIME_DEBUG_API_URL = "https://debug.example/app/alilog/aplus_m-register/alilog/register_ut.html?aplus_track_debug_id=YOUR_DEBUG_ID&logHost=https://log.example&LogCloud&host=h5.example";

    private static final String TAG = "UTRecordApi";

    /** user_id 全局参数键 */
    private static final String USER_ID_PROPERTY_KEY = "user_id";

    /** 动态全局参数提供器 */
    private volatile IDynamicGlobalPropertyProvider mDynamicProvider;

    /** 上一次刷新注入的动态键值快照，用于增量更新（仅对变更/消失键做 set/remove） */
    private final java.util.Map<String, String> mDynamicCache = new java.util.HashMap<>();

    /**
     * 从 provider 取动态全局参数，经 UT 的 setGlobalProperty/removeGlobalProperty 增量同步：
     * 仅对新增/变更键 set、对值为 null 或已消失的键 remove。provider == null 则跳过。
     */
    private void refreshDynamicGlobalProperties() {
        // Reads the volatile field once into a local so that a concurrent
        // registerDynamicGlobalProperty cannot swap the provider between the null check and the
        // call.
        IDynamicGlobalPropertyProvider provider = mDynamicProvider;
        if (provider == null) {
            return;
        }
        java.util.Map<String, String> props;
        // Provider code runs outside this class, so any Throwable is reported and the refresh is
        // abandoned. The cache and the UT global properties stay as they were, and the event is
        // still sent with the previous values.
        try {
            props = provider.getDynamicGlobalProperties();
        } catch (Throwable t) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, t, "refreshDynamicGlobalProperties", null, null);
            return;
        }
        // Locking the snapshot map serialises refreshes from concurrent record() calls, so their
        // set/remove calls and cache updates cannot interleave.
        synchronized (mDynamicCache) {
            if (props != null) {
                for (java.util.Map.Entry<String, String> entry : props.entrySet()) {
                    String key = entry.getKey();
                    if (key == null) {
                        continue;
                    }
                    String value = entry.getValue();
                    // TextUtils.equals treats two nulls as equal, so a key mapped to null that is
                    // absent from the cache is skipped without any UT call. Example: cache {a=1},
                    // props {a=1, b=2}: a is skipped, and b is set in UT and cached.
                    if (TextUtils.equals(mDynamicCache.get(key), value)) {
                        // 与上次快照相同，跳过。
                        continue;
                    }
                    if (value == null) {
                        // 值为 null 视为移除。
                        removeGlobalProperty(key);
                        mDynamicCache.remove(key);
                    } else {
                        setGlobalProperty(key, value);
                        mDynamicCache.put(key, value);
                    }
                }
            }
            // 移除本轮 provider 不再提供的动态键。
            if (!mDynamicCache.isEmpty()) {
                Iterator<String> iter = mDynamicCache.keySet().iterator();
                while (iter.hasNext()) {
                    String k = iter.next();
                    if (props == null || !props.containsKey(k)) {
                        removeGlobalProperty(k);
                        // Removing through the iterator lets the loop shrink the cache while
                        // walking its key set without a ConcurrentModificationException.
                        iter.remove();
                    }
                }
            }
        }
    }

    /**
     * Packs the three strings into a UTTPKItem and adds it to the default tracker. On failure,
     * kname is reported as context.
     */
    @Override
    public void addTPKItem(String kname, String kvalue, String type) {
        try {
            UTTPKItem tpkItem = new UTTPKItem();
            tpkItem.setKname(kname);
            tpkItem.setKvalue(kvalue);
            tpkItem.setType(type);
            UTAnalytics.getInstance().getDefaultTracker().addTPKItem(tpkItem);
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, "addTPKItem", kname, null);
        }
    }

    /**
     * A null value from the tracker and any exception both become an empty string, so callers
     * cannot tell a missing key from a failure. The report passes the key first and the method
     * name second, the reverse of most methods here.
     */
    @Override
    public String getGlobalProperty(String key) {
        try {
            String val = UTAnalytics.getInstance().getDefaultTracker().getGlobalProperty(key);
            return val == null ? "" : val;
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, key, "getGlobalProperty", null);
            return "";
        }
    }

    /**
     * Only an Activity can be queried. Any other page object, including null, gets an immutable
     * empty map, as do failures, so callers must not modify the result in those cases.
     */
    @Override
    public Map<String, String> getPageAllProperties(Object pageObject) {
        if (!(pageObject instanceof Activity)) {
            TrackLog.verbose(TAG, "getPageAllProperties skipped: non-Activity page object, page=" + pageObject);
            return Collections.emptyMap();
        }
        try {
            Map<String, String> result = UTAnalytics.getInstance().getDefaultTracker().getPageAllProperties((Activity) pageObject);
            return result == null ? Collections.<String, String>emptyMap() : result;
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, "getPageAllProperties", null, null);
            return Collections.emptyMap();
        }
    }

    /**
     * Same Activity-only rule as getPageAllProperties. Non-Activity objects, a null result and
     * failures all yield an empty string.
     */
    @Override
    public String getPageSpmPre(Object pageObject) {
        if (!(pageObject instanceof Activity)) {
            TrackLog.verbose(TAG, "getPageSpmPre skipped: non-Activity page object, page=" + pageObject);
            return "";
        }
        try {
            String spmPre = UTAnalytics.getInstance().getDefaultTracker().getPageSpmPre((Activity) pageObject);
            return spmPre == null ? "" : spmPre;
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, "getPageSpmPre", null, null);
            return "";
        }
    }

    /**
     * Same Activity-only rule and empty-string fallback as getPageSpmPre, but queries the spm URL
     * instead.
     */
    @Override
    public String getPageSpmUrl(Object pageObject) {
        if (!(pageObject instanceof Activity)) {
            TrackLog.verbose(TAG, "getPageSpmUrl skipped: non-Activity page object, page=" + pageObject);
            return "";
        }
        try {
            String spmUrl = UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl((Activity) pageObject);
            return spmUrl == null ? "" : spmUrl;
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, "getPageSpmUrl", null, null);
            return "";
        }
    }

    /**
     * Passes pageName as both the page object and the page name to the tracker.
     */
    @Override
    public void pageAppear(String pageName) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageAppear(pageName, pageName);
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, pageName, null, null);
        }
    }

    /**
     * With skipClass true, calls pageAppearDonotSkip. Otherwise it calls the three-argument
     * pageAppear with a null name and false.
     */
    @Override
    public void pageAppearForPageObject(Object pageObject, boolean skipClass) {
        try {
            if (skipClass) {
                UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(pageObject);
            } else {
                UTAnalytics.getInstance().getDefaultTracker().pageAppear(pageObject, null, false);
            }
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, "pageAppearForPageObject", null, null);
        }
    }

    /**
     * Casts straight to Activity without the instanceof check the getters use, so a non-Activity
     * object raises ClassCastException, which the catch reports.
     */
    @Override
    public void pageDestroyed(Object pageObject) {
        try {
            UTPageHitHelper.getInstance().pageDestroyed((Activity) pageObject);
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, "pageDestroyed", null, null);
        }
    }

    @Override
    public void pageDisAppear(String pageName) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(pageName);
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, pageName, null, null);
        }
    }

    /**
     * Makes the same tracker call as recordPagePause. The two differ only in the context string
     * passed to the exception report.
     */
    @Override
    public void pageDisAppearForPageObject(Object pageObject) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(pageObject);
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, "pageDisAppearForPageObject", null, null);
        }
    }

    /**
     * Flow: gate on ENABLED, refresh dynamic global properties, build the param map, choose a hit
     * builder by event_type, build the hit parameters, then send them through the default tracker.
     */
    @Override
    public void record(EventBuilder builder) {
        // Returning before the refresh means dynamic properties are synced only when an event is
        // actually about to be recorded.
        if (!ENABLED || builder == null) {
            return;
        }
        // 每条事件发送前增量刷新动态全局参数。
        refreshDynamicGlobalProperties();
        // builder.build() runs outside the try, so an exception from it reaches the caller
        // unreported. pageName and actionId may be null if the map lacks those keys.
        Map<String, String> params = builder.build();
        String pageName = params.get("page_name");
        String actionId = params.get("action_id");
        String eventType = params.get("event_type");
        // Normalising null to an empty string keeps the startsWith call below from throwing. An
        // empty type then falls through to the unknown-type branch.
        if (null == eventType) {
            eventType = "";
        }
        try {
            Map<String, String> hitParams = null;
            // Each branch assigns hitParams or returns, so send is only reached with a built hit.
            if ("ctrl".equals(eventType)) {
                //Control hit
                ControlHitBuilder hitBuilder = new ControlHitBuilder(pageName, actionId);
                hitBuilder.setProperties(params);
                hitParams = hitBuilder.build();
            } else if ("expose".equals(eventType)) {
                //Exposure hit：eventId 2201，事件属性同时作为 customParams 传入
                UTHitBuilders.UTHitBuilder hitBuilder = new UTOriginalCustomHitBuilder(
                        pageName, 2201 /* eventId */, actionId /* eventName */, "", "", params);
                hitBuilder.setProperties(params);
                hitParams = hitBuilder.build();
            } else if ("other".equals(eventType)) {
                // 原始自定义事件
                UTHitBuilders.UTCustomHitBuilder hitBuilder = new UTHitBuilders.UTCustomHitBuilder(actionId);
                hitBuilder.setEventPage(pageName);
                hitBuilder.setProperties(params);
                hitParams = hitBuilder.build();
            } else if ("developer".equals(eventType)) {
                DeveloperHitBuilder hitBuilder = new DeveloperHitBuilder(pageName, actionId);
                hitBuilder.setProperties(params);
                hitParams = hitBuilder.build();
            } else if (eventType.startsWith("CustomEventId:")) {
                String eventId;
                // customEventId hit builder
                if (builder instanceof CustomEventIdEventBuilder) {
                    eventId = ((CustomEventIdEventBuilder) builder).getEventId();
                } else {
                    eventId = eventType.substring("CustomEventId:".length());
                }
                // 对曝光 eventId 1010/1023 额外标记 _original_eid，其余 eventId 原样上报。
                Map<String, String> properties = params;
                // Copies the map before adding _original_eid so that the map returned by
                // builder.build() is left untouched. Example: eventId "1010" sends the params plus
                // _original_eid=1010.
                if ("1010".equals(eventId) || "1023".equals(eventId)) {
                    properties = new HashMap<>(params);
                    properties.put("_original_eid", eventId);
                }
                UTHitBuilders.UTHitBuilder hitBuilder = new EventHitBuilder(eventId, pageName, actionId);
                hitBuilder.setProperties(properties);
                hitParams = hitBuilder.build();
            } else {
                // Unknown types are logged and dropped, and nothing is sent.
                TrackLog.warn(TAG, "record skip, unknown event_type: " + eventType);
                return;
            }
            UTAnalytics.getInstance().getDefaultTracker().send(hitParams);
        } catch (Exception ex) {
            // Failures report the whole param map alongside page name and action id.
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, pageName, actionId, params);
        }
    }

    /**
     * Pause maps to the tracker's pageDisAppear for the object, the same call
     * pageDisAppearForPageObject makes.
     */
    @Override
    public void recordPagePause(Object pageObject) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(pageObject);
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, pageObject != null ? pageObject.toString() : "null", null, null);
        }
    }

    /**
     * Resume maps to the two-argument pageAppear with the caller's page name.
     */
    @Override
    public void recordPageResume(Object pageObject, String pageName) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageAppear(pageObject, pageName);
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, pageObject != null ? pageObject.toString() : "null", null, null);
        }
    }

    /**
     * Passing null clears the provider, after which refreshes return early. Keys cached from the
     * old provider then stay set in UT, because the cleanup pass runs only inside a refresh that
     * has a provider.
     */
    @Override
    public void registerDynamicGlobalProperty(IDynamicGlobalPropertyProvider provider) {
        // 仅登记 provider；实际注入在每条事件前由 refreshDynamicGlobalProperties 完成。
        mDynamicProvider = provider;
        TrackLog.info(TAG, "registerDynamicGlobalProperty on UT channel (simulated via per-event gp refresh, UT has no native dynamic global property), provider=" + provider);
    }

    /**
     * Also used by the dynamic refresh, so failures there are reported per key through this
     * method.
     */
    @Override
    public void removeGlobalProperty(String key) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().removeGlobalProperty(key);
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, key, null, null);
        }
    }

    /**
     * Enabling only logs, while disabling calls turnOffAutoPageTrack. Nothing here turns auto page
     * tracking back on.
     */
    @Override
    public void setAutoPageCollectionEnabled(boolean enabled) {
        if (enabled) {
            // UT 通道没有开启自动页面采集的 API，仅记录日志。
            TrackLog.verbose(TAG, "setAutoPageCollectionEnabled(true) no-op on UT channel (无开启 API)");
        } else {
            try {
                UTAnalytics.getInstance().turnOffAutoPageTrack();
            } catch (Exception ex) {
                DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, "turnOffAutoPageTrack", null, null);
            }
        }
    }

    /**
     * Null or empty tokens are ignored. Otherwise the token is wrapped under "debug_key" and
     * passed to the same SDK call that turnOnRealTimeDebug(Map) uses.
     */
    @Override
    public void setDebugKey(String debugToken) {
        if (null == debugToken || debugToken.isEmpty()) {
            return;
        }
        try {
            Map<String, String> params = new HashMap<>();
            params.put("debug_key", debugToken);
            UTAnalytics.getInstance().turnOnRealTimeDebug(params);
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, "turnOnRealTimeDebug", null, null);
        }
    }

    /**
     * Sets each entry separately through setGlobalProperty, so one failing entry is reported and
     * the rest are still set. These keys are not recorded in the dynamic cache, so a dynamic key
     * with the same name can overwrite them, and later remove them when the provider drops it.
     */
    @Override
    public void setGlobalProperties(Map<String, String> params) {
        if (null == params || params.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            this.setGlobalProperty(key, entry.getValue());
        }
    }

    @Override
    public void setGlobalProperty(String key, String value) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty(key, value);
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, key, null, null);
        }
    }

    /**
     * Forwards the page object to the tracker's skipPage unchanged.
     */
    @Override
    public void skipPage(Object pageObject) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().skipPage(pageObject);
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, "skipPage", null, null);
        }
    }

    @Override
    public void turnOnRealTimeDebug(Map<String, String> map) {
        try {
            UTAnalytics.getInstance().turnOnRealTimeDebug(map);
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, "turnOnRealTimeDebug", null, map);
        }
    }

    /**
     * The map is passed as is to updateNextPageProperties. On failure it is included in the
     * report.
     */
    @Override
    public void updateNextPageProperties(Map<String, String> map) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(map);
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, "updateNextPageProperties", null, map);
        }
    }

    /**
     * Forwards the utparam string to updateNextPageUtparam on the default tracker.
     */
    @Override
    public void updateNextPageUtparam(String utparam) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(utparam);
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, "updateNextPageUtparam", null, null);
        }
    }

    /**
     * On failure, the new page name is reported as context.
     */
    @Override
    public void updatePageName(Object pageObject, String pageName) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(pageObject, pageName);
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, "updatePageName", pageName, null);
        }
    }

    /**
     * Name-keyed variant. updatePagePropertiesForPageObject below uses the tracker overload keyed
     * by page object.
     */
    @Override
    public void updatePageProperties(String pageName, Map<String, String> pageProperties) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageName, pageProperties);
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, pageName, null, pageProperties);
        }
    }

    @Override
    public void updatePagePropertiesForPageObject(Object pageObject, Map<String, String> pageProperties) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObject, pageProperties);
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, "updatePagePropertiesForPageObject", null, pageProperties);
        }
    }

    /**
     * A null status is ignored. A status without a UTPageStatus counterpart is logged and skipped
     * before the tracker is called.
     */
    @Override
    public void updatePageStatus(Object pageObject, DiabloPageStatus status) {
        if (status == null) {
            return;
        }
        UTPageStatus utPageStatus = toUtPageStatus(status);
        if (utPageStatus == null) {
            TrackLog.warn(TAG, "updatePageStatus skip, no UTPageStatus mapping for " + status);
            return;
        }
        try {
            UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(pageObject, utPageStatus);
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, pageObject != null ? pageObject.toString() : "null", null, null);
        }
    }

    /**
     * Uri.parse runs inside the try, so a parse failure is reported the same way as a tracker
     * failure, with the raw url as context.
     */
    @Override
    public void updatePageUrl(Object pageObject, String url) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(pageObject, Uri.parse(url));
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, "updatePageUrl", url, null);
        }
    }

    /**
     * Forwards the page object and utparam to the tracker's updatePageUtparam.
     */
    @Override
    public void updatePageUtparam(Object pageObject, String utparam) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().updatePageUtparam(pageObject, utparam);
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, "updatePageUtparam", null, null);
        }
    }

    /**
     * Session properties go to UTAnalytics itself, not to the default tracker.
     */
    @Override
    public void updateSessionProperties(Map<String, String> pageProperties) {
        try {
            UTAnalytics.getInstance().updateSessionProperties(pageProperties);
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, "updateSessionProperties", null, pageProperties);
        }
    }

    /**
     * The SDK takes nick before userId, the reverse of this method's parameters. Catching
     * Throwable lets an older SDK's NoSuchMethodError reach the two-argument fallback, which drops
     * usrSite. The fallback itself catches only Exception.
     */
    @Override
    public void updateUserAccount(String userId, String nick, String usrSite) {
        try {
            UTAnalytics.getInstance().updateUserAccount(nick, userId, usrSite);
        } catch (Throwable t) {
            // 旧版 UT SDK 没有三参数重载，退回两参数版本。
            try {
                UTAnalytics.getInstance().updateUserAccount(nick, userId);
            } catch (Exception ex) {
                DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, "updateUserAccount", null, null);
            }
        }
    }

    /**
     * On failure, the registered user id is reported as context.
     */
    @Override
    public void userRegister(String registerUserId) {
        try {
            UTAnalytics.getInstance().userRegister(registerUserId);
        } catch (Exception ex) {
            DiabloUserTrackRouter.reportException(TrackingChannel.UT, ex, "userRegister", registerUserId, null);
        }
    }

    /**
     * Maps by enum constant name taken from pageStatusMappingName. An unknown or null name makes
     * valueOf throw, which yields null and makes updatePageStatus skip the call.
     */
    private static UTPageStatus toUtPageStatus(DiabloPageStatus status) {
        try {
            return UTPageStatus.valueOf(status.pageStatusMappingName());
        } catch (Throwable ignore) {
            return null;
        }
    }

    @Override
    public TrackingChannel channel() {
        return TrackingChannel.UT;
    }
    /**
     * Returns an empty string for every object, the same value the other spm getters return on
     * failure.
     */
    @Override
    public String getPageSpmCnt(Object object) {
        // UTTracker 没有 spmCnt 查询接口，固定返回空串。
        TrackLog.verbose(TAG, "getPageSpmCnt not accepted on UT channel (UTTracker 无 spmCnt 查询面，javap 实证)");
        return "";
    }
    /**
     * Support is decided by ChannelSupport for the UT channel, not by this instance.
     */
    @Override
    public boolean isSupport() {
        return ChannelSupport.isSupported(channel());
    }
    @Override
    public void onChannelInitialized(Context context) {
        // 当前不做任何操作
    }
    /**
     * The one-argument overload delegates to RecordApiNoOps with this instance.
     */
    @Override
    public void pageAppearForPageObject(Object object) {
        RecordApiNoOps.pageAppearForPageObject(this, object);
    }
    /**
     * Builds a new agent on every call, each bound to this instance.
     */
    @Override
    public IPageTrackingAgent pageTrackingAgent() {
        return new UTPageTrackingAgent(this);
    }
    @Override
    public void reportUserInfo(String userInfo) {
        // UT 通道不支持，仅记录日志。
        TrackLog.verbose(TAG, "reportUserInfo no-op on UT channel (本通道无原生 mobile 承载语义，故显式 no-op 不静默)");
    }
    @Override
    public void setCuspDedupByGpEnabled(boolean enabled) {
        // UT 通道不支持，仅记录日志。
        TrackLog.verbose(TAG, "setCuspDedupByGpEnabled no-op on UT channel (UT 单 Map 平铺每 key 只一份、无全量枚举 API 可构 gp 快照；保未治理基线供 t5 等价复验), enabled=" + enabled);
    }
    @Override
    public void setCuspDeduplicationEnabled(boolean enabled) {
        // UT 通道不支持，仅记录日志。
        TrackLog.verbose(TAG, "setCuspDeduplicationEnabled no-op on UT channel (UT 平铺 k=v + gp 覆盖 args 自然去重，无分层歧义；保未治理基线供 t5 等价复验), enabled=" + enabled);
    }
    @Override
    public void setOversizeFieldSplitEnabled(boolean enabled) {
        // UT 通道不支持，仅记录日志。
        TrackLog.verbose(TAG, "setOversizeFieldSplitEnabled no-op on UT channel (其治理目标〔超长值整条丢弃闸门〕属已退役通道，本通道无该形态), enabled=" + enabled);
    }
    @Override
    public void setUserInfoReportEnabled(boolean enabled) {
        // UT 通道不支持，仅记录日志。
        TrackLog.verbose(TAG, "setUserInfoReportEnabled no-op on UT channel (当前单通道形态下本开关无生效对象，保留为对外接口兼容), enabled=" + enabled);
    }
    /**
     * Goes through setGlobalProperty and bypasses the dynamic cache, so a provider that also
     * supplies user_id overrides this value on the next record.
     */
    @Override
    public void updateUserId(String userId) {
        // 以 user_id 全局参数上报，null 降级为空串。
        setGlobalProperty(USER_ID_PROPERTY_KEY, userId == null ? "" : userId);
    }
}
