package com.r2.diablo.arch.oblevio.inter;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The debug channel of one page module: status events go to every listener, status callbacks to the
 * one listener registered for the action.
 */
public interface UltronDebugInterface {
    void init(Context context);

    void destroy();

    void onCreate();

    void onResume();

    void onPause();

    String getBizName();

    Context getContext();

    boolean isConnectedStudio();

    void sendStatusEvent(String action, Map<String, Object> data);

    void sendStatusCallback(String action, Map<String, Object> data);

    void registerStatusListener(IStatusListener statusListener);

    void registerStatusCallback(String action, IStatusListener listener);

    /** Builds the data map of a status. */
    class Builder {
        private final Map<String, Object> data = new HashMap<>();

        public Builder put(String key, Object value) {
            data.put(key, value);
            return this;
        }

        public Map<String, Object> build() {
            return data;
        }
    }
}
