/*
 * Declares the page tracking contract that each channel implements. Callers pass an opaque page
 * object to read SPM values and properties, to report appear, disappear, skip and destroy
 * transitions, and to set page fields. channel() names the TrackingChannel an implementation
 * serves, and call() takes a string payload from the H5 bridge. Page objects and web views are
 * typed as Object, so implementations cannot rely on any particular page class.
 */
package com.r2.diablo.sdk.diablousertrack.agent;

import com.r2.diablo.sdk.diablousertrack.DiabloPageStatus;
import com.r2.diablo.sdk.diablousertrack.TrackingChannel;
import com.r2.diablo.sdk.diablousertrack.event.PageEventBuilder;

import java.util.Map;

/**
 * 页面 tracking agent 契约，每个埋点通道对应一个实现。
 *
 * <p>参数使用 {@link Object} 类型表示页面对象。</p>
 */
public interface IPageTrackingAgent {

    // -------------------- Spm --------------------

    String getPageSpmPre(Object pageObject);

    String getPageSpmCnt(Object pageObject);

    // -------------------- Page Status --------------------

    void pageDisAppear(Object pageObject);

    /**
     * The builder may be null; the UT implementation then reports the appearance without applying
     * any page fields.
     */
    void pageAppear(Object pageObject, PageEventBuilder pageEventBuilder);

    void skipPage(Object pageObject);

    void pageDestroyed(Object pageObject);

    /**
     * Unlike most methods here, this takes no page object, so the properties are not tied to a
     * page that already exists.
     */
    void updateNextPageProperties(Map<String, String> properties);

    void updateNextPageUtparam(String utparam);

    String getPageSpmUrl(Object pageObject);

// -------------------- Page Property --------------------

    Map<String, String> getPageAllProperties(Object pageObject);

    void updatePageName(Object pageObject, String pageName);

    void updatePageUrl(Object pageObject, String pageUrl);

    void updatePageUtparam(Object pageObject, String utparam);

    void updatePagePropertiesForPageObject(Object pageObject, Map<String, String> properties);

    void updatePageStatus(Object pageObject, DiabloPageStatus diabloPageStatus);

    /**
     * The web view arrives as Object; the UT implementation only logs its class name.
     */
    void attach(Object webView);

    /**
     * 返回本 agent 负责的埋点通道类型。
     *
     * @return 对应的 {@link TrackingChannel}。
     */
    TrackingChannel channel();

    /**
     * H5 桥调用入口。
     *
     * @param param 调用载荷。
     * @return 调用结果。
     */
    String call(String param);

}
