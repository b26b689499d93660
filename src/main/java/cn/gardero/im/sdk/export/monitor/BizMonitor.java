/*
 * Records analytics events through stateless static calls. Each call builds one entry with
 * IMBizLogBuilder.make, keyed by an Action constant, optionally adds target and chat-type fields,
 * and commits it. Calls may come in any order.
 */
package cn.gardero.im.sdk.export.monitor;

import cn.gardero.im.common.stat.IMBizLogBuilder;

/**
 * 业务埋点统计
 *
 */
public class BizMonitor {

    public static void enterChatInterface(int chatType, String targetId) {
        // Both fields are put before commit so the event records which conversation and chat type
        // were involved. The three chat-level methods share this shape and differ only in the
        // action.
        IMBizLogBuilder.make(Action.ACTION_ENTER_CHAT_INTERFACE)
                .put("target_id", targetId)
                .put("chat_type", chatType)
                .commit();
    }

    public static void unreadFloatClick(int chatType, String targetId) {
        IMBizLogBuilder.make(Action.ACTION_UNREAD_FLOAT_CLICK)
                .put("target_id", targetId)
                .put("chat_type", chatType)
                .commit();
    }

    public static void unreadFloatShow(int chatType, String targetId) {
        IMBizLogBuilder.make(Action.ACTION_UNREAD_FLOAT_SHOW)
                .put("target_id", targetId)
                .put("chat_type", chatType)
                .commit();
    }

    /**
     * Parameterless events commit only the action name, with no extra fields.
     */
    public static void enterCvsInterface() {
        IMBizLogBuilder.make(Action.ACTION_ENTER_CVS_INTERFACE).commit();
    }

    public static void searchMediaClick() {
        IMBizLogBuilder.make(Action.ACTION_SEARCH_MEDIA_CLICK).commit();
    }

    public static void searchTextClick() {
        IMBizLogBuilder.make(Action.ACTION_SEARCH_TEXT_CLICK).commit();
    }

    /**
     * These string values are what reach the log, so renaming one changes the recorded event name.
     */
    interface Action {
        String ACTION_ENTER_CHAT_INTERFACE = "action_enter_chat_interface";
        String ACTION_SEARCH_TEXT_CLICK = "action_search_text_click";
        String ACTION_SEARCH_MEDIA_CLICK = "action_search_media_click";
        String ACTION_ENTER_CVS_INTERFACE = "action_enter_cvs_interface";
        String ACTION_UNREAD_FLOAT_CLICK = "action_unread_float_click";
        String ACTION_UNREAD_FLOAT_SHOW = "action_unread_float_show";
    }
}
