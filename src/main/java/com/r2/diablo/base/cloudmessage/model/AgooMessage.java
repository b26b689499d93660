package com.r2.diablo.base.cloudmessage.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One push message from the Agoo channel: the raw text and ids from the intent, and the module,
 * module data and type that AgooMsgDispatcher parses out of it.
 */
public class AgooMessage {

    public String message;
    public String tbMsgSource;
    public String tbMsgId;
    public String tbTaskId;
    public String module;
    public String moduleData;
    public String type;

    /** The ids, source, module and type, for the message stats. */
    public Map<String, String> buildStatMap() {
        Map<String, String> map = new HashMap<>();
        map.put("msg_id", tbMsgId);
        map.put("task_id", tbTaskId);
        map.put("source", tbMsgSource);
        map.put("module", module);
        map.put("type", type);
        return map;
    }

    @Override
    public String toString() {
        return "AgooMessage{id=" + tbMsgId + ", task=" + tbTaskId + ", module=" + module + ", type=" + type + "}";
    }
}
