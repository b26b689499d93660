// Stand-in for the UT (UserTrack) analytics SDK entry point, com.ut.mini.UTAnalytics.
// Hits sent through the tracker are kept in an in-memory queue (read back with getPendingHits)
// until UploadMgr.dispatchHits moves them to the dispatched log; nothing leaves the device.
package com.ut.mini;

import android.app.Application;
import android.content.Context;

import com.alibaba.analytics.core.Variables;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.module.appstatus.UTAppStatusMonitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The UT SDK itself uploads its hits over the network; here they only sit in this list, capped at
 * 2000 hits, where a full list drops its oldest hit for each new one.
 */
public class UTAnalytics {

    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private static final int MAX_QUEUE = 2000;

    private final UTTracker mDefaultTracker = new UTTracker(this);
    private final List<Map<String, String>> mPending = new ArrayList<>();
    private final List<UTPlugin> mPlugins = new ArrayList<>();
    private final Map<String, String> mSessionProperties = new HashMap<>();
    private final Map<String, String> mRealTimeDebug = new HashMap<>();
    private volatile IUTApplication mUtApplication;
    private volatile boolean mAutoPageTrack = true;
    private volatile String mUserNick;
    private volatile String mUserId;
    private volatile String mUserSite;
    private volatile String mRegisteredUserId;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return mDefaultTracker;
    }

    /** Binds the SDK to the application: app key, channel and version come from {@code utApplication}. */
    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        mUtApplication = utApplication;
        String appKey = null;
        IUTRequestAuthentication auth = utApplication == null ? null : utApplication.getUTRequestAuthInstance();
        if (auth != null) {
            appKey = auth.getAppkey();
        }
        Variables.getInstance().init(application, appKey, auth);
        if (utApplication != null) {
            Variables.getInstance().setChannel(utApplication.getUTChannel());
            Variables.getInstance().setAppVersion(utApplication.getUTAppVersion());
        }
        UTAppStatusMonitor.getInstance().attach(application);
    }

    public boolean isInitialized() {
        return mUtApplication != null;
    }

    public void turnOffAutoPageTrack() {
        mAutoPageTrack = false;
    }

    public boolean isAutoPageTrack() {
        return mAutoPageTrack;
    }

    public void registerPlugin(UTPlugin plugin) {
        if (plugin == null) {
            return;
        }
        synchronized (mPlugins) {
            if (!mPlugins.contains(plugin)) {
                mPlugins.add(plugin);
            }
        }
    }

    public void turnOnRealTimeDebug(Map<String, String> params) {
        synchronized (mRealTimeDebug) {
            mRealTimeDebug.clear();
            if (params != null) {
                mRealTimeDebug.putAll(params);
            }
        }
    }

    public void updateSessionProperties(Map<String, String> properties) {
        synchronized (mSessionProperties) {
            mSessionProperties.clear();
            if (properties != null) {
                mSessionProperties.putAll(properties);
            }
        }
    }

    public void updateUserAccount(String nick, String userId) {
        updateUserAccount(nick, userId, null);
    }

    public void updateUserAccount(String nick, String userId, String site) {
        mUserNick = nick;
        mUserId = userId;
        mUserSite = site;
    }

    public void userRegister(String userId) {
        mRegisteredUserId = userId;
        Map<String, String> hit = new HashMap<>();
        hit.put(com.alibaba.analytics.core.model.LogField.EVENTID.key(), "1006");
        hit.put(com.alibaba.analytics.core.model.LogField.ARG1.key(), userId);
        enqueue(hit);
    }

    /** Writes the pending queue to the app's files so that hits survive a restart. */
    public void saveCacheDataToLocal() {
        Context context = Variables.getInstance().getContext();
        if (context == null) {
            return;
        }
        List<Map<String, String>> copy = getPendingHits();
        com.alibaba.fastjson.JSONArray array = new com.alibaba.fastjson.JSONArray();
        array.addAll(copy);
        try (java.io.FileOutputStream out = context.openFileOutput("ut_hits_cache.json", Context.MODE_PRIVATE)) {
            out.write(array.toJSONString().getBytes("UTF-8"));
        } catch (java.io.IOException ignored) {
            // the queue stays in memory
        }
    }

    public void dispatchLocalHits() {
        com.alibaba.analytics.core.sync.UploadMgr.getInstance().dispatchHits();
    }

    /** Hits waiting for dispatch, oldest first. */
    public List<Map<String, String>> getPendingHits() {
        synchronized (mPending) {
            return new ArrayList<>(mPending);
        }
    }

    /** Takes every queued hit out of the queue (the upload manager dispatches them). */
    public List<Map<String, String>> drainPending() {
        synchronized (mPending) {
            List<Map<String, String>> out = new ArrayList<>(mPending);
            mPending.clear();
            return out;
        }
    }

    void enqueue(Map<String, String> hit) {
        Map<String, String> record = new HashMap<>(hit);
        synchronized (mSessionProperties) {
            for (Map.Entry<String, String> e : mSessionProperties.entrySet()) {
                if (!record.containsKey(e.getKey())) {
                    record.put(e.getKey(), e.getValue());
                }
            }
        }
        if (mUserId != null) {
            record.put("_user_id", mUserId);
        }
        if (mUserNick != null) {
            record.put("_user_nick", mUserNick);
        }
        if (mUserSite != null) {
            record.put("_user_site", mUserSite);
        }
        List<UTPlugin> plugins;
        synchronized (mPlugins) {
            plugins = new ArrayList<>(mPlugins);
        }
        for (UTPlugin plugin : plugins) {
            plugin.onEventDispatch(record);
        }
        synchronized (mPending) {
            if (mPending.size() >= MAX_QUEUE) {
                mPending.remove(0);
            }
            mPending.add(Collections.unmodifiableMap(record));
        }
    }
}
