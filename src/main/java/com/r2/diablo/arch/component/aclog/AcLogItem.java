/*
 * Builds one tracking event as two string maps: fixed "ac_" fields in mKeyData, and free-form
 * parameters in the inherited mContentData, which is written out as a nested "ac_param" JSON
 * object. Chained add* calls fill the maps. At commit or upload, appendPublicParams adds the
 * navigation-path origins, group and order ids for "ac_lt" events, and the values from the AcLog
 * appender. The item then goes either through the AcLog cache or straight to uploadAsync, and
 * "ac_lt" events get priority 2 instead of 1.
 */
package com.r2.diablo.arch.component.aclog;

import android.text.TextUtils;
import android.util.Log;

import logging.AcLogger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The generic argument lets the inherited chained add methods return AcLogItem rather than the
 * base type.
 */
public class AcLogItem extends AcLogItemBase<AcLogItem> {
    private static final String TAG = "AcLogItem";

    /**
     * Holds the fields keyed by reserved words; as a ConcurrentHashMap it throws on a null key or
     * value.
     */
    private ConcurrentHashMap<String, String> mKeyData = new ConcurrentHashMap<>();
    /**
     * Remembered by addFrom so that addFromLog can tell whether the caller set ac_from1, and can
     * choose a matching ac_from2.
     */
    private String mAddedFrom;
    private String mAddedColumn;

    static {
        // Fills the set shared with the base class when AcLogItem is first initialized; keys in it
        // are refused by add(String, String) and routed to mKeyData by add(Map).
        reservedWords.add("ac_action");
        reservedWords.add("ac_param");

        reservedWords.add("ac_ct");
        reservedWords.add("ac_lb");
        reservedWords.add("ac_count");
        reservedWords.add("ac_from1");
        reservedWords.add("ac_from2");
        reservedWords.add("ac_type");
        reservedWords.add("ac_item");
        reservedWords.add("ac_lt");

        reservedWords.add("ac_group_id");
        reservedWords.add("ac_order_id");
    }

    protected AcLogItem(AcLog acLog, String action) {
        super(acLog);
        // The action is put into a ConcurrentHashMap, so a null action throws
        // NullPointerException.
        addAction(action);
    }

    /**
     * CT对应的参数值
     */
    public AcLogItem addCt(String ct) {
        if (!TextUtils.isEmpty(ct)) {
            mKeyData.put("ac_ct", ct);
        }
        return this;
    }

    /**
     * FROM1对应的参数值，由from和column以'-'拼接
     */
    public AcLogItem addFrom(String from, String column) {
        mAddedFrom = from;
        mAddedColumn = column;

        // Joins the non-empty parts with '-': ("home", "banner") gives "home-banner", (null,
        // "banner") gives "banner", and two empty parts leave ac_from1 untouched.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(from)) {
            sb.append(from);
        }

        if (!TextUtils.isEmpty(column)) {
            if (sb.length() > 0) {
                sb.append('-');
            }
            sb.append(column);
        }

        String from1value = sb.toString();

        if (!TextUtils.isEmpty(from1value)) {
            mKeyData.put("ac_from1", from1value);
        }
        return this;
    }

    /**
     * ITEM对应的参数值
     */
    public AcLogItem addItem(String item) {
        if (!TextUtils.isEmpty(item)) {
            mKeyData.put("ac_item", item);
        }
        return this;
    }

    /**
     * LB对应的参数值
     */
    public AcLogItem addLb(String lb) {
        if (!TextUtils.isEmpty(lb)) {
            mKeyData.put("ac_lb", lb);
        }
        return this;
    }

    /**
     * TYPE对应的参数值
     */
    public AcLogItem addType(String type) {
        if (!TextUtils.isEmpty(type)) {
            mKeyData.put("ac_type", type);
        }
        return this;
    }

    @Override
    protected void appendPublicParams() {
        // Runs before the null check, so path-derived origins are set even when there is no AcLog.
        addFromLog();

        if (mAcLog == null) {
            Log.w(TAG, "appendPublicParams failed, mAcLog == null");
            return;
        }

        // Group and order ids are stamped only on "ac_lt" events; the order id is the current time
        // in milliseconds, taken again on each call.
        if (mKeyData.containsKey("ac_lt")) {
            mKeyData.put("ac_group_id", String.valueOf(mAcLog.getAcGroupId()));
            mKeyData.put("ac_order_id", String.valueOf(System.currentTimeMillis()));
        }

        IAcLogAppender appender = mAcLog.getAcLogAppender();

        if (appender != null) {
            String[] keys = appender.appenderKeySets();

            if (keys != null && keys.length > 0) {
                // Appender values overwrite any existing entry with the same key, reserved ones
                // included; empty values are skipped.
                for (String key : keys) {
                    String value = appender.getAppenderValue(key);
                    if (!TextUtils.isEmpty(value)) {
                        mKeyData.put(key, value);
                    }
                }
            }
        }

        if (L.isDebugEnabled()) {
            L.d("aclog#body#commit#" + toString());
        }
    }

    private void addFromLog() {
        String from1;
        String from2;

        //取路径队列中的最后两个元素
        List<String> list = AcLogPathQueue.getInstance().getLastTwoElement();
        int size = list.size();

        from1 = from2 = null;

        // The list can hold zero, one or two entries; a missing entry leaves its origin null.
        if (size >= 2) {
            from1 = list.get(0);
            from2 = list.get(1);
        } else if (size == 1) {
            from1 = list.get(0);
        }

        //已调用addFrom时：若from1不包含mAddedFrom，ac_from2=from1；否则ac_from2=from2
        if (mAddedFrom != null || !TextUtils.isEmpty(mAddedColumn)) {
            if (from1 != null) {
                if (mAddedFrom == null || !from1.contains(mAddedFrom)) {
                    mKeyData.put("ac_from2", from1);
                } else if (from2 != null) {
                    mKeyData.put("ac_from2", from2);
                }
            }
        } else {
            // Without addFrom, both origins come from the path queue and replace any values given
            // through add(Map).
            if (from1 != null) {
                mKeyData.put("ac_from1", from1);
            }

            if (from2 != null) {
                mKeyData.put("ac_from2", from2);
            }
        }
    }

    public String getParamString() {
        // Returns "" rather than "{}" when there are no parameters.
        if (mContentData.size() > 0) {
            return getParamJSONObject().toString();
        }
        return "";
    }

    public JSONObject toJsonObject() {
        try {
            // ac_param is always added, as an empty object when there are no parameters; any
            // exception yields a fully empty object.
            JSONObject jObject = map2Json(mKeyData);
            return jObject.put("ac_param", getParamJSONObject());
        } catch (Exception e) {
            L.e(e);
            return new JSONObject();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Pairs are joined with backticks in the map's iteration order; the result is used for the
        // debug log.
        for (Map.Entry<String, String> entry : mKeyData.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("`");
        }
        if (mContentData.size() > 0) {
            sb.append("ac_param").append("=").append(getParamString()).append("`");
        }

        return sb.toString();
    }

    private JSONObject map2Json(Map<String, String> map) {
        JSONObject jObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                jObject.put(entry.getKey(), entry.getValue());
            }
        } catch (Throwable e) {
            L.e(e);
        }
        return jObject;
    }

    public void upload() {
        // Skips the cache: public params are appended, then the item goes straight to uploadAsync;
        // with no AcLog, only a warning is logged.
        beforeCommit();

        if (mAcLog != null) {
            mAcLog.uploadAsync(this);
        } else {
            Log.w(TAG, "upload failed, mAcLog == null");
        }
    }

    @Override
    public AcLogItem add(String key, String value) {
        // Empty values and reserved keys are dropped silently; reserved fields must be set through
        // their own methods or through add(Map).
        if (!TextUtils.isEmpty(value) && !isReservedKey(key)) {
            mContentData.put(key, value);
        }
        return this;
    }

    @Override
    public AcLogItem add(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return this;
        }

        String key;
        String value;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();

            // Unlike the base version, reserved keys from a map are stored as fixed fields, and
            // empty strings pass because only null is checked.
            if (value != null) {
                if (isReservedKey(key)) {
                    mKeyData.put(key, value);
                } else {
                    mContentData.put(key, value);
                }
            }
        }
        return this;
    }

    /**
     * 添加埋点的动作
     */
    private AcLogItem addAction(String action) {
        mKeyData.put("ac_action", action);
        return this;
    }

    static AcLogItem build(AcLog acLog, String action) {
        return new AcLogItem(acLog, action);
    }

    public AcLogItem addLt() {
        // The presence of the key, not its value, marks the event; isLt, getPriority and
        // appendPublicParams all test containsKey.
        mKeyData.put("ac_lt", "1");
        return this;
    }

    @Override
    protected String buildUploadContent() {
        return toJsonObject().toString();
    }

    public AcLogItem count(int value) {
        // Stored as a decimal string, for example 3 becomes "3".
        mKeyData.put("ac_count", Integer.toString(value));
        return this;
    }

    public JSONObject getParamJSONObject() {
        return map2Json(mContentData);
    }

    @Override
    protected int getPriority() {
        // The cache groups persisted content by this number.
        return isLt() ? 2 : 1;
    }

    public boolean isLt() {
        return mKeyData.containsKey("ac_lt");
    }

}
