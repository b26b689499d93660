/*
 * Per-channel recording contract: support check, init callback, event recording, page lifecycle,
 * page and session properties, user identity, global properties and feature switches.
 * RecordApiNoOps gives static default bodies for many of these methods, each taking the IRecordApi
 * as its first argument. record, pageAppear, pageDisAppear, recordPageResume, recordPagePause,
 * updatePageStatus, updatePageProperties and setGlobalProperty have no counterpart there, so each
 * implementation must supply them itself.
 */
package com.r2.diablo.sdk.diablousertrack.internal;

import android.content.Context;

import com.r2.diablo.sdk.diablousertrack.DiabloPageStatus;
import com.r2.diablo.sdk.diablousertrack.IDynamicGlobalPropertyProvider;
import com.r2.diablo.sdk.diablousertrack.TrackingChannel;
import com.r2.diablo.sdk.diablousertrack.agent.IPageTrackingAgent;
import com.r2.diablo.sdk.diablousertrack.event.EventBuilder;

import java.util.Map;

/** 各渠道内部 interface。 */
public interface IRecordApi {

    /** 该渠道是否支持。 */
    boolean isSupport();

    /** 渠道初始化完成回调。 */
    void onChannelInitialized(Context context);

    /**
     * RecordApiNoOps.isSupport passes this value to ChannelSupport.isSupported, so a null channel
     * makes that default report false.
     */
    TrackingChannel channel();

    /**
     * 记录事件。
     */
    void record(EventBuilder event);

    /**
     * 记录页面消失。
     */
    void pageDisAppear(String key);

    void pageAppear(String pageName);

    void pageAppearForPageObject(Object context);

    void recordPageResume(Object pageObj, String pageName);

    void updatePageName(Object pageObj, String pageName);

    /**
     * 暂停页面
     */
    void recordPagePause(Object pageObj);

    /**
     * The single-argument default in RecordApiNoOps forwards here with ignoreSkip set to true.
     */
    void pageAppearForPageObject(Object context, boolean ignoreSkip);

    void pageDisAppearForPageObject(Object pageObj);

    /** 销毁页面 */
    void pageDestroyed(Object pageObj);

    /**
     * The defaults for this and both getPageSpm methods return an empty string, not null.
     */
    String getPageSpmCnt(Object pageObj);

    /** 跳过页面 */
    void skipPage(Object pageObj);

    String getPageSpmUrl(Object pageObj);

    String getPageSpmPre(Object pageObj);

    /**
     * The default returns null, so callers must handle a missing agent.
     */
    IPageTrackingAgent pageTrackingAgent();

    void updatePagePropertiesForPageObject(Object pageObj, Map<String, String> pageProperties);

    void updatePageStatus(Object pageObj, DiabloPageStatus status);

    void updatePageUrl(Object pageObj, String pageUrl);

    void updateSessionProperties(Map<String, String> properties);

    /**
     * The default body forwards only deviceId, and it goes through api.updateUserId, so an
     * overridden updateUserId receives it.
     */
    void updateUserAccount(String deviceId, String usrBiz, String usrId);

    void updateUserId(String userId);

    void updatePageProperties(String pageName, Map<String, String> pageProperties);

    void updateNextPageProperties(Map<String, String> nextPageProperties);

    void addTPKItem(String key, String type, String structure);

    void userRegister(String userNick);

    void updateNextPageUtparam(String nextPageUtParam);

    void updatePageUtparam(Object pageObj, String data);

    /** 开关实时调试模型 */
    void turnOnRealTimeDebug(Map<String, String> params);

    /**
     * The default only logs the provider; it is neither stored nor called.
     */
    void registerDynamicGlobalProperty(
        IDynamicGlobalPropertyProvider dynamicGlobalPropertyProvider);

    /** 页面采集开关 */
    void setAutoPageCollectionEnabled(boolean enabled);

    /** 页面路径去重开关 */
    void setCuspDeduplicationEnabled(boolean enabled);

    /** 去重时 gp map 纳比较开关 */
    void setCuspDedupByGpEnabled(boolean enabled);

    /** debugKey 入口 */
    void setDebugKey(String debugKey);

    /** userInfoReport 开关 */
    void setUserInfoReportEnabled(boolean enabled);

    /** oversizeFieldSplit 开关 */
    void setOversizeFieldSplitEnabled(boolean enabled);

    /**
     * 用户身份上报
     * @param changeReason 变更原因
     */
    void reportUserInfo(String changeReason);

    /**
     * 设置全局属性
     * @param properties 属性
     */
    void setGlobalProperties(Map<String, String> properties);

    /**
     * 根据key设置增量数据参数值
     */
    void setGlobalProperty(String key, String value);

    /**
     * 根据key获取增量数据参数值
     */
    String getGlobalProperty(String key);
    
    /**
     * 根据key移除增量数据参数值
     */
    void removeGlobalProperty(String key);

    /**
     * 获取整个page的所有属性
     */
    Map<String, String> getPageAllProperties(Object pageObj);

}
