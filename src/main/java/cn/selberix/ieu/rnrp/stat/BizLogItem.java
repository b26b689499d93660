/*
 * Collects one log entry as string key/value pairs in a thread-safe map and serializes them to a
 * JSON object for upload. Every item carries its alias under KEY_LOG_ALIAS. The constructor sets
 * that entry and setLogAlias keeps it in step, so the alias is always part of the uploaded JSON.
 */
package cn.selberix.ieu.rnrp.stat;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * A single log entry of key/value pairs, uploadable as JSON.
 */
public final class BizLogItem {

    static final String KEY_LOG_ALIAS = "ac_log_alias";
    protected final Map<String, String> mContentData = new ConcurrentHashMap<>();
    private String mLogAlias = "stat";

    BizLogItem(String logAlias) {
        mLogAlias = logAlias;
        add(KEY_LOG_ALIAS, mLogAlias);
    }

    public BizLogItem add(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            // ConcurrentHashMap rejects null keys and values. Null or empty keys are therefore
            // dropped, and a null value is stored as an empty string. A repeated key overwrites
            // the earlier value.
            mContentData.put(key, value == null ? "" : value);
        }
        return this;
    }

    public BizLogItem add(String key, int value) {
        return add(key, String.valueOf(value));
    }

    public BizLogItem add(String key, boolean value) {
        return add(key, String.valueOf(value));
    }

    /**
     * 添加，重复Key会覆盖
     */
    public BizLogItem add(Map<String, String> map) {
        if (null != map) {
            for (String key : map.keySet()) {
                add(key, map.get(key));
            }
        }
        return this;
    }

    public String getValue(String key) {
        return mContentData.get(key);
    }

    public HashMap<String, String> getDataMap() {
        // Returns a copy, so changes to the returned map do not reach this item.
        return new HashMap<>(mContentData);
    }

    @Override
    public String toString() {
        return mContentData.toString();
    }

    void setLogAlias(String logAlias) {
        mLogAlias = logAlias;
        add(KEY_LOG_ALIAS, logAlias);
    }

    String getLogAlias() {
        return mLogAlias;
    }

    public String buildUploadContent() {
        // All values are strings, so add("success", true) is uploaded as "success":"true" rather
        // than as a JSON boolean.
        return new JSONObject(mContentData).toString();
    }

    @Override
    public BizLogItem clone() {
        // The empty alias passed here is replaced by setLogAlias before the entries, including the
        // alias entry, are copied.
        BizLogItem item = new BizLogItem("");
        item.setLogAlias(this.mLogAlias);
        item.add(mContentData);
        return item;
    }
}
