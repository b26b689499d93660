/*
 * Builds one log record as a flat JSON map, which is uploaded as the record's content. Keys that
 * are null or empty are dropped, and null values are stored as "". The int, boolean and map
 * overloads all route through add(String, String). Commit failures are logged and reported instead
 * of thrown.
 */
package com.gallafen.common.stat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.aclog.AcLog;
import com.r2.diablo.arch.component.aclog.AcLogItem;
import com.r2.diablo.arch.component.aclog.AcLogItemBase;

import java.util.Map;
import java.util.Set;

/**
 * 日志项
 */
public class BizLogItem extends AcLogItem {
    /**
     * The default alias. It is also written into the data under KEY_LOG_ALIAS, so an item that
     * never calls setLogAlias still carries "stat".
     */
    private String mLogAlias = "stat";

    private final JSONObject mData = new JSONObject();

    BizLogItem(AcLog acLog, String biz_type) {
        // A null action type becomes "" before it reaches the base class.
        super(acLog, biz_type == null ? "" : biz_type);
        add(LogStat.KEY_LOG_ALIAS, mLogAlias);
    }

    /**
     * 插入所有传递近来的条目
     *
     * @param data 要插入的键值对
     */
    public AcLogItem addAll(JSONObject data) {
        // A null map adds nothing and still returns this.
        if (data != null) {
            Set<String> keys = data.keySet();
            for (String key : keys) {
               // getString turns each value into a string, so a nested JSONObject is copied as its
               // JSON text and not as an object.
               add(key, data.getString(key));
            }
        }
        return this;
    }

    /**
     * 提交日志
     */
    @Override
    public void commit() {
        // Any Throwable from the base commit is swallowed after it is logged and passed to
        // BizLogBuilder.reportError, so callers never see commit failures.
        try {
            super.commit();
        } catch (Throwable e) {
            AcLogItemBase.L.e(e);
            BizLogBuilder.reportError(e);
        }
    }

    void setLogAlias(String alias) {
        mLogAlias = alias;
        // This reuses the same key, so it replaces the alias entry written by the constructor.
        add(LogStat.KEY_LOG_ALIAS, mLogAlias);
    }

    /**
     * 复制一份当前日志实例
     * @return clone item
     */
    @Override
    public BizLogItem clone() {
        // The copy starts with an empty action type. It then gets the alias and every entry of
        // mData, and values pass through addAll, so they arrive as strings.
        final BizLogItem clone = new BizLogItem(mAcLog, "");
        clone.setLogAlias(mLogAlias);
        clone.addAll(mData);
        return clone;
    }

    /**
     * 插字符串到键值对数据结构中
     * @return 结果值
     */
    @Override
    public synchronized AcLogItem add(String key, String value) {
        // A null or empty key is ignored without notice. A null value is kept as "", for example
        // add("uid", null) stores "uid":"".
        if (!TextUtils.isEmpty(key)) {
            mData.put(key, value == null ? "" : value);
        }
        return this;
    }

    /**
     * 插整型到键值对数据结构中
     * @return 结果值
     */
    @Deprecated
    @Override
    public AcLogItem add(String key, int value) {
        // add("n", 5) stores the string "5", not a number.
        return add(key, String.valueOf(value));
    }

    @Deprecated
    @Override
    public AcLogItem add(String key, boolean value) {
        return add(key, String.valueOf(value));
    }

    /**
     * 添加JSONObject
     */
    public synchronized AcLogItem add(String key, JSONObject jsonValue) {
        if (!TextUtils.isEmpty(key)) {
            // A non-null value stays a nested object in the upload. A null value becomes the empty
            // string.
            mData.put(key, jsonValue == null ? "" : jsonValue);
        }
        return this;
    }

    /**
     * 添加多个KV
     */
    @Deprecated
    @Override
    public AcLogItem add(Map<String, String> keyValues) {
        // A null map is ignored. Each entry follows the key and value rules of add(String,
        // String).
        if(keyValues != null) {
            for(String key : keyValues.keySet()) {
                add(key, keyValues.get(key));
            }
        }
        return this;
    }

    /**
     * Left empty, so no shared parameters are appended and the upload content is exactly mData.
     */
    @Override
    protected void appendPublicParams() {
    }

    @Override
    public String buildUploadContent() {
        return mData.toJSONString();
    }

    /**
     * 获取日志别名。
     */
    String getLogAlias() {
        return mLogAlias;
    }

    @Override
    protected int getPriority() {
        // Every BizLogItem uses priority 2, the same level LogStat uploads on background for the
        // "stat" alias.
        return 2;
    }

    /**
     * return string format value by specified key
     */
    public String getStringValue(String key) {
        // A null key, or a key that is not present, returns null.
        if (key == null) {
            return null;
        }
        return mData.getString(key);
    }

    @Override
    public String toString() {
        return mData.toString();
    }

    /**
     * 触发把日志实时传上去
     */
    @Deprecated
    @Override
    public void upload() {
        super.upload();
    }
}
