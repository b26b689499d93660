/*
 * Builder for one statistics event: a map that starts with the action type and is filled by
 * chained put calls keyed by each Key's keyStr. It is then sent through the StatManager singleton
 * in one of four ways. These differ in whether the channel queues the event or enqueues it at
 * once, and in whether a commit is forced.
 */
package app.stats;

import com.alibaba.fastjson.JSONObject;
import com.renlaro.sdk.adapter.stat.Key;

import java.util.HashMap;
import java.util.Map;

public class StatEvent {

    /**
     * Sending merges the common params and a creation time into this same map, so an event sent
     * twice carries them from the first send.
     */
    private final Map<String, Object> params = new HashMap<>();

    StatEvent(String type) {
        params.put("action", type);
    }

    public void send() {
        StatManager.getInstance().send(this);
    }

    public void sendAndFlush() {
        // Forces a commit, so the batch is uploaded as soon as the worker thread handles it
        // instead of waiting for 35 lines or the timer.
        StatManager.getInstance().sendEvent(this, true);
    }

    public void sendImmediately() {
        // Goes through reportNow, which enqueues on the calling thread, and forces a commit.
        StatManager.getInstance().reportNow(this, true);
    }

    public void sendWithoutFlush() {
        // Enqueues on the calling thread without forcing a commit.
        StatManager.getInstance().sendWithoutFlush(this);
    }

    public StatEvent putFloat(Key key, float value) {
        params.put(key.keyStr, value);
        return this;
    }

    public StatEvent putInt(Key key, int value) {
        params.put(key.keyStr, value);
        return this;
    }

    public StatEvent putLong(Key key, long value) {
        params.put(key.keyStr, value);
        return this;
    }

    public StatEvent putJson(Key key, JSONObject value) {
        params.put(key.keyStr, value);
        return this;
    }

    public StatEvent putString(Key key, String value) {
        params.put(key.keyStr, value);
        return this;
    }

    public StatEvent putBoolean(Key key, boolean value) {
        params.put(key.keyStr, value ? 1 : 0);
        return this;
    }

    Map<String, Object> getParams() {
        return params;
    }
}
