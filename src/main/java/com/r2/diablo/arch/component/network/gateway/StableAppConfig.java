package com.r2.diablo.arch.component.network.gateway;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stable API whitelist of one app, as the CDN serves it and LxgWhitelistStore keeps it
 * (same shape as {@link BlacklistSnapshot}).
 *
 * <p>JSON fields: {@code appKey / version / stable}.</p>
 */
public final class StableAppConfig {

    private final String appKey;
    private final long version;
    private final Set<String> stableKeys;

    private StableAppConfig(String appKey, long version, Set<String> stableKeys) {
        this.appKey = appKey;
        this.version = version;
        this.stableKeys = Collections.unmodifiableSet(new HashSet<String>(stableKeys));
    }

    /** A version 0 snapshot of the configured seed whitelist; null without an app key. */
    static StableAppConfig create(String appKey, Set<String> apis) {
        if (appKey == null || appKey.isEmpty()) {
            return null;
        }
        return new StableAppConfig(appKey, 0, apis != null ? apis : Collections.<String>emptySet());
    }

    /** Null when the text is no JSON object or lacks the "stable" list. */
    static StableAppConfig parse(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONArray arr = root.optJSONArray("stable");
            if (arr == null) {
                return null;
            }
            Set<String> keys = new HashSet<String>();
            for (int i = 0; i < arr.length(); i++) {
                Object o = arr.opt(i);
                if (o instanceof String && !((String) o).isEmpty()) {
                    keys.add((String) o);
                }
            }
            return new StableAppConfig(root.optString("appKey", ""), root.optLong("version", 0), keys);
        } catch (Exception ignored) {
            return null;
        }
    }

    String toJson() {
        try {
            JSONObject root = new JSONObject();
            root.put("appKey", appKey);
            root.put("version", version);
            JSONArray arr = new JSONArray();
            for (String k : stableKeys) {
                arr.put(k);
            }
            root.put("stable", arr);
            return root.toString();
        } catch (Exception ignored) {
            return null;
        }
    }

    /** True when this snapshot belongs to the app and is newer than the local version (-1: none). */
    boolean isUpdateAvailable(String expectedAppKey, long localVersion) {
        return expectedAppKey != null && expectedAppKey.equals(appKey) && version > localVersion;
    }

    public String getAppKey() {
        return appKey;
    }

    public long getVersion() {
        return version;
    }

    public Set<String> getStableKeys() {
        return stableKeys;
    }
}
