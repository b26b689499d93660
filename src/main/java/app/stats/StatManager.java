/*
 * Process-wide hub between StatEvent and a replaceable StatChannel. Each send path merges the
 * shared common params into the event's map and stamps a creation time if none is present. It then
 * passes the map to the channel, either through report, which is queued, or reportNow, which runs
 * at once; with no channel set the event is dropped. setCommonParams must run before any send,
 * because that map is handed straight to putAll.
 */
package app.stats;

import com.renlaro.sdk.adapter.stat.Key;

import app.util.Logger3;

import java.util.Map;

/**
 * 统计中心
 */
public class StatManager {

    /**
     * Holder class: the instance is built on the first getInstance call, and class initialisation
     * makes that creation thread-safe.
     */
    private static class Holder {
        private static final StatManager instance = new StatManager();
    }

    private StatChannel channel;
    private Map<String, Object> commonParams;

    private StatManager() {
    }

    public static StatManager getInstance() {
        return Holder.instance;
    }

    void send(StatEvent event) {
        sendEvent(event, false);
    }

    void sendWithoutFlush(StatEvent event) {
        reportNow(event, false);
    }

    void sendEvent(StatEvent event, boolean isForceCommit) {
        Map<String, Object> params = event.getParams();
        // Common values overwrite event values stored under the same key.
        params.putAll(commonParams);
        // An event or common param may already carry CTIME; only when neither does is the current
        // time used.
        if (!params.containsKey(Key.CTIME.keyStr)) {
            params.put(Key.CTIME.keyStr, System.currentTimeMillis());
        }

        if (channel != null) {
            channel.report(params, isForceCommit);
        }

    }

    void postTask(Runnable runnable) {
        if (channel != null) {
            channel.postTask(runnable);
        }
    }

    void reportNow(StatEvent event, boolean isImmediately) {
        Map<String, Object> params = event.getParams();
        params.putAll(commonParams);
        if (!params.containsKey(Key.CTIME.keyStr)) {
            params.put(Key.CTIME.keyStr, System.currentTimeMillis());
        }

        if (channel != null) {
            channel.reportNow(params, isImmediately);
        }
    }

    public void flush() {
        if (channel != null) {
            channel.flushLog();
        }
    }

    /**
     * The previous channel is destroyed before the new one is stored, so one channel is live at a
     * time; passing null just removes the current one.
     */
    public void setChannel(StatChannel channel) {
        if (this.channel != null) {
            this.channel.destroy();
            this.channel = null;
        }
        this.channel = channel;
    }

    public StatEvent newEvent(String type) {
        return new StatEvent(type);
    }

    public Object getParam(String key) {
        Object objVal = null;
        if (commonParams != null) {
            objVal = commonParams.get(key);
        }
        return objVal;
    }

    /**
     * Writes into the map given to setCommonParams, so the caller's map changes too; does nothing
     * before that map is set.
     */
    public void putParam(String key, Object value) {
        if (commonParams != null) {
            commonParams.put(key, value);
        }
    }

    public void setCommonParams(Map<String, Object> commonParams) {
        if (Logger3.isDebugEnabled()) {
            Logger3.info("stat-service : %s", "public map: " + commonParams);
        }
        this.commonParams = commonParams;
    }
}
