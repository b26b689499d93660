/*
 * A debug channel that does nothing: it keeps only the business name and the context handed to
 * init, reports no studio connection, and drops every status and listener it is given.
 */
package com.r2.diablo.arch.oblevio.inter;

import android.content.Context;

import java.util.Map;

/** The debug channel when no debug tools are present: it does nothing and is never connected. */
public class UltronDebugDefault implements UltronDebugInterface {
    private final String bizName;
    private Context context;

    public UltronDebugDefault(String bizName) {
        this.bizName = bizName;
    }

    @Override
    public void init(Context context) {
        // Kept until destroy; before init, getContext returns null.
        this.context = context;
    }

    @Override
    public void destroy() {
        // After this, getContext returns null again.
        context = null;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public String getBizName() {
        return bizName;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isConnectedStudio() {
        return false;
    }

    /**
     * The status and its data go nowhere.
     */
    @Override
    public void sendStatusEvent(String action, Map<String, Object> data) {
    }

    @Override
    public void sendStatusCallback(String action, Map<String, Object> data) {
    }

    /**
     * Listeners are not stored, so no status ever reaches them.
     */
    @Override
    public void registerStatusListener(IStatusListener statusListener) {
    }

    @Override
    public void registerStatusCallback(String action, IStatusListener listener) {
    }
}
