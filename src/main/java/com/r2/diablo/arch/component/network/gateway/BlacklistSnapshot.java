/*
 * Immutable blacklist snapshot that converts between the CDN JSON document and in-memory fields.
 * parse builds a snapshot from JSON text, the constructor normalizes and freezes the forbid set,
 * and toJson writes the same four fields back out so the store can persist the snapshot and parse
 * it again later.
 */
package com.r2.diablo.arch.component.network.gateway;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * API 黑名单本地缓存的数据结构（与 CDN JSON 同形）。
 *
 * <p>JSON 字段：{@code appKey / version / updatedAt / forbid}。</p>
 */
public final class BlacklistSnapshot {

    private final String appKey;
    private final long version;
    private final long updatedAt;
    /**
     * Unmodifiable set built in the constructor and never null, so callers can call size() or
     * iterate it without a check.
     */
    private final Set<String> forbid;

    BlacklistSnapshot(String appKey, long version, long updatedAt, Set<String> forbid) {
        this.appKey = appKey;
        this.version = version;
        this.updatedAt = updatedAt;
        Set<String> normalized = ApiBlacklist.normalize(forbid);
        // A null result from normalization becomes an empty set. Otherwise the result is copied
        // into a new HashSet before it is wrapped, so later changes to the caller's set cannot
        // reach this snapshot.
        this.forbid = normalized == null
                ? Collections.<String>emptySet()
                : Collections.unmodifiableSet(new HashSet<String>(normalized));
    }

    static BlacklistSnapshot parse(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            // A document without a forbid key is rejected as a whole. Missing appKey, version or
            // updatedAt values fall back to an empty string and zero.
            if (!root.has("forbid")) {
                return null;
            }
            String appKey = root.optString("appKey", "");
            long version = root.optLong("version", 0);
            long updatedAt = root.optLong("updatedAt", 0);
            JSONArray arr = root.getJSONArray("forbid");
            Set<String> forbid = new HashSet<String>();
            for (int i = 0; i < arr.length(); i++) {
                Object o = arr.opt(i);
                // Non-string and empty entries are dropped, so ["a", 3, "", "b"] yields {a, b}.
                if (o instanceof String && !((String) o).isEmpty()) {
                    forbid.add((String) o);
                }
            }
            return new BlacklistSnapshot(appKey, version, updatedAt, forbid);
        } catch (Exception ignored) {
            return null;
        }
    }

    String toJson() {
        try {
            JSONObject root = new JSONObject();
            root.put("appKey", appKey);
            root.put("version", version);
            root.put("updatedAt", updatedAt);
            JSONArray arr = new JSONArray();
            // The forbid set is backed by a HashSet, so the order of the written array is not
            // fixed.
            for (String k : forbid) {
                arr.put(k);
            }
            root.put("forbid", arr);
            return root.toString();
        } catch (Exception ignored) {
            // LxgBlacklistStore.serialize treats a null result as a failed save.
            return null;
        }
    }

    String getAppKey() {
        return appKey;
    }

    Set<String> getForbid() {
        return forbid;
    }

    long getVersion() {
        return version;
    }
}
