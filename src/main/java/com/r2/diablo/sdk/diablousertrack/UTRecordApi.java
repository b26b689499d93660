/*
 * Static entry points that turn an EventBuilder's parameter map into UT hits and send them through
 * the default tracker. Each send method builds the map, reads page_name and action_id from it,
 * wraps them in a hit builder carrying an event id, copies the whole map in as properties and
 * sends. Tracker failures inside the try are printed and logged, never rethrown. The nested
 * builders set the page, event id and arg1 fields those hits carry.
 */
package com.r2.diablo.sdk.diablousertrack;

import com.alibaba.analytics.AnalyticsMgr;
import com.alibaba.analytics.utils.t_2;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import com.r2.diablo.sdk.diablousertrack.event.EventBuilder;

import java.util.Map;

/**
 * @desc UT 录制api
 */
public class UTRecordApi {
    /**
     * Public and mutable; when false every send method returns before building any map.
     */
    public static boolean enabled = true;

    /**
     * 录制控件事件
     */
    public static void sendEvent(EventBuilder baseEventBuilder) {
        if (!isEnabled() || baseEventBuilder == null) {
            return;
        }

        Map<String, String> params = baseEventBuilder.build();
        // Missing keys yield null here, which goes on into the hit builder and the log text.
        String pageId = params.get("page_name");
        String actionId = params.get("action_id");
        // Built before the try block, so an IllegalArgumentException from the constructor reaches
        // the caller instead of being logged.
        UTHitBuilders.UTHitBuilder builder = new ControlHitBuilder(pageId, actionId);
        builder.setProperties(params);
        try {
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception ex) {
            ex.printStackTrace();
            String errInfo = "ut record fail. pageid : " + pageId + " actionId: " + actionId + ". paramMap:" + params.toString();
            LogHelper.logError("UTRecordApi", errInfo);
        }
    }

    /**
     * 录制自定义事件
     */
    public static void sendCustomEvent(EventBuilder baseEventBuilder) {
        if (!isEnabled() || baseEventBuilder == null) {
            return;
        }

        Map<String, String> params = baseEventBuilder.build();
        String pageId = params.get("page_name");
        String actionId = params.get("action_id");
        // The action_id value becomes the custom event name and page_name its event page.
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(actionId);
        builder.setEventPage(pageId);

        builder.setProperties(params);
        try {
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception ex) {
            ex.printStackTrace();
            String errInfo = "ut record fail. pageid : " + pageId + ". paramMap:" + params.toString();
            LogHelper.logError("UTRecordApi", errInfo);
        }
    }

    /**
     * 录制页面事件
     */
    public static void sendPageEvent(EventBuilder baseEventBuilder) {
        if (!isEnabled() || baseEventBuilder == null) {
            return;
        }

        Map<String, String> params = baseEventBuilder.build();

        String pageId = params.get("page_name");
        String actionId = params.get("action_id");
        // Fixed event id 65031 with action_id as arg1.
        UTHitBuilders.UTHitBuilder builder = new PageHitBuilder(pageId, actionId);

        builder.setProperties(params);

        try {
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception ex) {
            ex.printStackTrace();
            String errInfo = "ut record fail. pageid : " + pageId + ". paramMap:" + params.toString();
            LogHelper.logError("UTRecordApi", errInfo);
        }
    }

    /**
     * 录制通用事件
     *
     * @param eventId 事件id
     */
    public static void sendEventWithId(String eventId, EventBuilder baseEventBuilder) {
        if (!isEnabled() || baseEventBuilder == null) {
            return;
        }

        Map<String, String> params = baseEventBuilder.build();

        String pageId = params.get("page_name");
        String actionId = params.get("action_id");
        // The event id comes from the caller; page and action still come from the map.
        UTHitBuilders.UTHitBuilder builder = new EventHitBuilder(eventId, pageId, actionId);

        builder.setProperties(params);

        try {
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception ex) {
            ex.printStackTrace();
            String errInfo = "ut record fail. pageid : " + pageId + ". paramMap:" + params.toString();
            LogHelper.logError("UTRecordApi", errInfo);
        }
    }

    /**
     * 录制原始数据的自定义事件
     */
    public static void sendOriginalEvent(EventBuilder baseEventBuilder) {
        if (!isEnabled() || baseEventBuilder == null) {
            return;
        }

        Map<String, String> params = baseEventBuilder.build();
        String pageId = params.get("page_name");
        String actionId = params.get("action_id");

        // 此事件id写死
        UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(pageId, 2201, actionId, "", "", params);

        builder.setProperties(params);
        try {
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception ex) {
            ex.printStackTrace();
            String errInfo = "ut record fail. pageid : " + pageId + " actionId: " + actionId + ". paramMap:" + params.toString();
            LogHelper.logError("UTRecordApi", errInfo);
        }
    }

    private static boolean isEnabled() {
        return enabled;
    }

    /**
     * 控件事件录制参数构造对象
     */
    public static class ControlHitBuilder extends UTHitBuilders.UTHitBuilder {
        /**
         * 构造函数
         *
         * @param pageName   当前页面名称
         * @param controlName 控件名称
         */
        public ControlHitBuilder(String pageName, String controlName) {
            // In either failing branch that does not throw, none of the page, event id or arg1
            // fields are set, so the hit carries only the properties added later.
            if (t_2.f(controlName)) {
                if (AnalyticsMgr.r) {
                    throw new IllegalArgumentException("Control name can not be empty.");
                } else {
                    LogHelper.logError("UTRecordApi", "Control name can not be empty.");
                }
            } else if (t_2.f(pageName)) {
                if (AnalyticsMgr.r) {
                    throw new IllegalArgumentException("Page name can not be empty.");
                } else {
                    LogHelper.logError("UTRecordApi", "Page name can not be empty.");
                }
            } else {
                super.setProperty("_field_page", pageName);
                super.setProperty("_field_event_id", "2101");
                super.setProperty("_field_arg1", controlName);
            }
        }
    }

    /**
     * 页面事件录制参数构造对象
     */
    public static class PageHitBuilder extends UTHitBuilders.UTHitBuilder {
        /**
         * 构造函数
         *
         * @param pageName   当前页面名称
         * @param pageAction 页面事件描述
         */
        public PageHitBuilder(String pageName, String pageAction) {
            // Event id, page and arg1 are set with no empty check, unlike ControlHitBuilder.
            super.setProperty("_field_event_id", "65031");
            super.setProperty("_field_page", pageName);
            super.setProperty("_field_arg1", pageAction);
        }
    }

    public static class EventHitBuilder extends UTHitBuilders.UTHitBuilder {
        /**
         * 构造函数
         *
         * @param eventId    事件id
         * @param pageName   当前页面名称
         * @param actionName 事件描述
         */
        public EventHitBuilder(String eventId, String pageName, String actionName) {
            // Takes the event id as given, so one builder serves any caller-chosen id.
            super.setProperty("_field_event_id", eventId);
            super.setProperty("_field_page", pageName);
            super.setProperty("_field_arg1", actionName);
        }
    }
}
