/*
 * A log record that keeps its fields as string pairs in the inherited content map, tags itself
 * with an alias under ac_log_alias, and serializes that map to one JSON object string for upload.
 * The int and map overloads of add route through add(String, String), which drops empty keys and
 * stores null values as empty strings. clone copies the alias and every field into a new record on
 * the same log, and commit logs any Throwable from the parent commit instead of throwing it.
 */
package cn.gardero.im.common.stat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.aclog.AcLog;
import com.r2.diablo.arch.component.aclog.AcLogItem;

import java.util.HashMap;
import java.util.Map;

public class BizLogItem extends AcLogItem {
    /**
     * Mirrors the ac_log_alias field so clone can carry it over; it starts as "stat", matching the
     * value the constructor writes.
     */
    private String mLogAlias = "stat";

    BizLogItem(AcLog log, String name) {
        super(log, name);
        this.add("ac_log_alias", "stat");
    }

    @Override
    public String buildUploadContent() {
        // Copying the map into a fastjson object yields a single JSON object string, such as
        // {"ac_log_alias":"stat","k":"v"}; BizLogReport relies on the leading { and trailing } to
        // append the report time.
        JSONObject obj = new JSONObject();
        obj.putAll(mContentData);
        return obj.toJSONString();
    }

    @Override
    public void commit() {
        try {
            super.commit();
        } catch (Throwable throwable) {
            L.e(throwable);
        }
    }

    void setLogAlias(String alias) {
        mLogAlias = alias;
        this.add("ac_log_alias", alias);
    }

    @Override
    public BizLogItem clone() {
        // Built with an empty name; the alias is set first, then every field is copied, including
        // the source's own ac_log_alias entry.
        BizLogItem clone = new BizLogItem(mAcLog, "");
        clone.setLogAlias(this.mLogAlias);
        clone.add(mContentData);
        return clone;
    }

    @Override
    public AcLogItem add(String key, String value) {
        // Empty or null keys are dropped silently, a null value becomes "" so the map never holds
        // null, and a repeated key overwrites the earlier value.
        if (!TextUtils.isEmpty(key)) {
            if (value == null) {
                value = "";
            }
            mContentData.put(key, value);
        }
        return this;
    }

    @Override
    @Deprecated
    public AcLogItem add(String key, int value) {
        return this.add(key, String.valueOf(value));
    }

    @Override
    @Deprecated
    public AcLogItem add(String key, boolean value) {
        return super.add(key, String.valueOf(value));
    }

    @Override
    @Deprecated
    public AcLogItem add(Map<String, String> map) {
        if (map != null) {
            for (String key : map.keySet()) {
                this.add(key, map.get(key));
            }
        }
        return this;
    }

    @Override
    protected void appendPublicParams() {
    }

    public HashMap<String, String> getDataMap() {
        // Returns a copy, so changes made by the caller don't reach the record's fields.
        return new HashMap<>(mContentData);
    }

    String getLogAlias() {
        return mLogAlias;
    }

    @Override
    protected int getPriority() {
        return 2;
    }

    /**
     * Returns null only for a key that was never added, since add never stores null.
     */
    public String getValue(String key) {
        return mContentData.get(key);
    }

    @Override
    public String toString() {
        return this.mContentData.toString();
    }

    @Override
    @Deprecated
    public void upload() {
        super.upload();
    }
}
