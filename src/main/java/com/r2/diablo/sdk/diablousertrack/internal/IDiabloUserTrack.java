/*
 * Declares the internal tracking surface: event recording, page lifecycle, page properties, user
 * identity, global and session properties, and hooks for a send strategy, a record callback and a
 * dynamic global property provider. Page calls come in two forms, one keyed by page name and one
 * keyed by an arbitrary page object.
 */
package com.r2.diablo.sdk.diablousertrack.internal;

import com.r2.diablo.sdk.diablousertrack.DiabloPageStatus;
import com.r2.diablo.sdk.diablousertrack.IDynamicGlobalPropertyProvider;
import com.r2.diablo.sdk.diablousertrack.IEventSendStrategy;
import com.r2.diablo.sdk.diablousertrack.event.IOnRecordCallback;
import com.r2.diablo.sdk.diablousertrack.event.PageEventBuilder;
import com.r2.diablo.sdk.diablousertrack.event.EventBuilder;

import java.util.Map;

/**
 * DUT 内部主体 interface。
 */
public interface IDiabloUserTrack {

    /**
     * Pairs with setTrackingInitialized. That setter takes no argument, so the interface offers no
     * way to clear the state.
     */
    boolean isTrackingInitialized();

    void record(EventBuilder eventBuild);

    void pageDisappear(PageEventBuilder pageLogBuilder);

    void pageDestroyed(Object context);

    void pageAppear(String pageName);

    void pageAppearForPageObject(Object pageObject);

    /**
     * Overload of the single-argument form, adding an ignoreSkip flag.
     */
    void pageAppearForPageObject(Object pageObject, boolean ignoreSkip);

    void pageDisAppearForPageObject(Object pageObject);

    String getPageSpmUrl(Object pageObject);

    String getPageSpmPre(Object pageObject);

    Map<String, String> getPageAllProperties(Object pageObject);

    void updatePagePropertiesForPageObject(Object pageObject, Map<String, String> pageProperties);

    void updatePageName(Object pageObject, String pageName);

    void updatePageUrl(Object pageObject, String pageUrl);

    /**
     * Parameter order here is userNick, usrId, usrBiz. IRecordApi.updateUserAccount takes
     * deviceId, usrBiz, usrId, so code bridging the two must map the arguments by name, not by
     * position.
     */
    void updateUserAccount(String userNick, String usrId, String usrBiz);

    void updateUserId(String userId);

    void updatePageProperties(String pageName, Map<String, String> pageProperties);

    void setGlobalProperties(Map<String, String> globalProperties);

    void updateNextPageProperties(Map<String, String> nextPageProperties);

    void addTPKItem(String key, String type, String structure11);

    void userRegister(String userNick);

    void updateNextPageUtparam(String nextPageUtParam);

    void updatePageUtparam(Object pageObject, String data);

    void updatePageStatus(Object pageObject, DiabloPageStatus status);

    /**
     * Marked deprecated; setGlobalProperties and updateSessionProperties take the same map type.
     */
    @Deprecated
    void setCommonParams(Map<String, String> globalProperties);

    @Deprecated
    void updateCommonParams(Map<String, String> globalProperties);

    void updateSessionProperties(Map<String, String> globalProperties);

    void turnOnRealTimeDebug(Map<String, String> params);

    void setEventSendStrategy(IEventSendStrategy strategy);

    void setTrackingInitialized();

    void setIOnRecordCallback(IOnRecordCallback onRecordCallback);

    void registerDynamicGlobalProperty(IDynamicGlobalPropertyProvider dynamicGlobalPropertyProvider);

    void reportUserInfo(String changeReason);

    String getGlobalProperty(String key);
}
