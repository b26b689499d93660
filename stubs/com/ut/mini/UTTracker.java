// Stand-in for the UT SDK tracker (com.ut.mini.UTTracker): page appear/disappear bookkeeping,
// global properties and send(), which puts the hit into UTAnalytics' in-memory queue.
package com.ut.mini;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.analytics.core.config.UTTPKItem;
import com.alibaba.analytics.core.model.LogField;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UTTracker {

    private final UTAnalytics mAnalytics;
    private final Map<String, String> mGlobalProperties = new HashMap<>();
    private final Map<String, UTTPKItem> mTpkItems = new LinkedHashMap<>();

    UTTracker(UTAnalytics analytics) {
        mAnalytics = analytics;
    }

    private static UTPageHitHelper pages() {
        return UTPageHitHelper.getInstance();
    }

    /** Queues one hit: LogField names become their field keys, then global and TPK values fill gaps. */
    public void send(Map<String, String> hit) {
        if (hit == null) {
            return;
        }
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<String, String> e : hit.entrySet()) {
            String key = e.getKey();
            LogField field = LogField.byName(key);
            out.put(field != null ? field.key() : key, e.getValue());
        }
        synchronized (mGlobalProperties) {
            for (Map.Entry<String, String> e : mGlobalProperties.entrySet()) {
                if (!out.containsKey(e.getKey())) {
                    out.put(e.getKey(), e.getValue());
                }
            }
        }
        synchronized (mTpkItems) {
            for (UTTPKItem item : mTpkItems.values()) {
                if (item.getKname() != null && !out.containsKey(item.getKname())) {
                    out.put(item.getKname(), item.getKvalue());
                }
            }
        }
        mAnalytics.enqueue(out);
    }

    public void setGlobalProperty(String key, String value) {
        if (key == null) {
            return;
        }
        synchronized (mGlobalProperties) {
            if (value == null) {
                mGlobalProperties.remove(key);
            } else {
                mGlobalProperties.put(key, value);
            }
        }
    }

    public String getGlobalProperty(String key) {
        synchronized (mGlobalProperties) {
            return mGlobalProperties.get(key);
        }
    }

    public void removeGlobalProperty(String key) {
        synchronized (mGlobalProperties) {
            mGlobalProperties.remove(key);
        }
    }

    public void addTPKItem(UTTPKItem item) {
        if (item == null || item.getKname() == null) {
            return;
        }
        synchronized (mTpkItems) {
            mTpkItems.put(item.getKname(), item);
        }
    }

    public void pageAppear(Object page) {
        pageAppear(page, null);
    }

    public void pageAppear(Object page, String pageName) {
        pages().appear(page, pageName);
    }

    public void pageAppear(Object page, String pageName, boolean doNotSkip) {
        UTPageHitHelper.PageRecord r = pages().appear(page, pageName);
        r.doNotSkip = doNotSkip;
    }

    public void pageAppearDonotSkip(Object page) {
        pageAppear(page, null, true);
    }

    /** Sends the page hit of the page (with its time on screen), unless it was skipped. */
    public void pageDisAppear(Object page) {
        Map<String, String> hit = pages().disappear(page);
        if (hit != null) {
            send(hit);
        }
    }

    public void skipPage(Object page) {
        pages().record(page).skipped = true;
    }

    public void updatePageName(Object page, String pageName) {
        pages().record(page).name = pageName;
    }

    public void updatePageProperties(Object page, Map<String, String> properties) {
        if (properties != null) {
            pages().record(page).properties.putAll(properties);
        }
    }

    public void updateNextPageProperties(Map<String, String> properties) {
        pages().putNextPageProperties(properties);
    }

    public void updateNextPageUtparam(String utparam) {
        pages().setNextPageUtparam(utparam);
    }

    public void updatePageStatus(Object page, UTPageStatus status) {
        pages().record(page).status = status;
    }

    public void updatePageUrl(Object page, Uri url) {
        pages().record(page).url = url;
    }

    public void updatePageUtparam(Object page, String utparam) {
        pages().record(page).utparam = utparam;
    }

    public Map<String, String> getPageAllProperties(Activity activity) {
        UTPageHitHelper.PageRecord r = pages().peek(activity);
        return r == null ? new HashMap<String, String>() : new HashMap<>(r.properties);
    }

    public String getPageSpmUrl(Activity activity) {
        return pageProperty(activity, "spm-url");
    }

    public String getPageSpmPre(Activity activity) {
        return pageProperty(activity, "spm-pre");
    }

    private String pageProperty(Object page, String key) {
        UTPageHitHelper.PageRecord r = pages().peek(page);
        String v = r == null ? null : r.properties.get(key);
        return v == null ? "" : v;
    }
}
