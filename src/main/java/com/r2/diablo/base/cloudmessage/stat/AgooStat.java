/*
 * Records the push channel's lifecycle and message events as AcLog items through XDataLog, using
 * one shared instance. Each public method picks an item name and a string map of parameters, and
 * commit passes both to a new log item in one chained call.
 */
package com.r2.diablo.base.cloudmessage.stat;

import com.r2.diablo.base.analytics.XDataLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The push channel's own stats: registration, binding and each message received, written to the
 * AcLog channel as "agoo_*" items.
 */
public final class AgooStat {

    /**
     * Created when the class loads, so getInstance needs no lock.
     */
    private static final AgooStat INSTANCE = new AgooStat();

    private AgooStat() {
    }

    public static AgooStat getInstance() {
        return INSTANCE;
    }

    public void statServiceRegistered(String deviceId) {
        commit("agoo_registered", Collections.singletonMap("device_id", deviceId));
    }

    public void statServiceUnregistered(String deviceId) {
        commit("agoo_unregistered", Collections.singletonMap("device_id", deviceId));
    }

    public void statServiceError(String errorId) {
        commit("agoo_error", Collections.singletonMap("error_id", errorId));
    }

    public void statBindApp() {
        commit("agoo_bind_app", Collections.<String, String>emptyMap());
    }

    public void statBindUser() {
        commit("agoo_bind_user", Collections.<String, String>emptyMap());
    }

    public void statServiceMessage(Map<String, String> message) {
        commit("agoo_message", message);
    }

    public void statServiceMessageException(Map<String, String> message, String error) {
        // The message map is copied before "error" is added, so the caller's map stays unchanged
        // and an unmodifiable map can be passed in.
        Map<String, String> map = new HashMap<>(message);
        map.put("error", error);
        commit("agoo_message_error", map);
    }

    private void commit(String name, Map<String, String> params) {
        XDataLog.newAcLogItem(name).add(params).commit();
    }
}
