/*
 * Builds one analytics log record in two layers: reserved ac_ fields kept in a key map and sent at
 * the top level, and caller fields kept in the inherited content map and nested as a JSON object
 * under ac_param. Fluent add methods fill both maps. Before sending, appendPublicParams adds
 * path-derived sources, optional grouping ids and appender values. The inherited commit caches the
 * record, while upload sends it asynchronously through the owning DiabloLog; both run beforeCommit
 * first.
 */
package com.r2.diablo.arch.component.diablolog;

import android.text.TextUtils;
import android.util.Log;

import com.r2.diablo.arch.component.aclog.AcLogPathQueue;
import com.r2.diablo.arch.component.aclog.IAcLogAppender;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 业务方的Log内容，例如：
 * Map<String, Object> map = new HashMap<>();
 * map.put("keya", "valuea");
 * map.put("keyb", "valueb");
 *
 * <p>
 * 调用commit(), 发送日志
 * 调用upload()，立即上报日志
 */

public class DiabloLogItem extends DiabloLogItemBase<DiabloLogItem> {

    private final static String TAG = "AcLogItem";

    static {
        // These names go into the set shared with the base class, so the single-pair add drops
        // them. They reach the key map only through dedicated setters, appenders or the map
        // overload of add.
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

    /**
     * 专门记录key领域的字段，这些字段不进入param：count、from、type、ct等
     */
    private ConcurrentHashMap<String,String> mKeyData = new ConcurrentHashMap<>();

    /**
     * 业务方添加的来源字段
     */

    private String mAddedFrom;
    /**
     * Both fields are set only by addFrom and joined by buildFromColumn. A non-null mAddedFrom,
     * even an empty one, makes addFromLog leave ac_from1 alone and fill only ac_from2.
     */
    private String mAddedColumn;

    protected DiabloLogItem(DiabloLog acLog, String action) {
        super(acLog);
        addAction(action);
    }

    /**
     * Takes up to two path-queue entries, the first as from and the second as back. Without
     * addFrom, they become ac_from1 and ac_from2. With addFrom, ac_from2 gets from unless from
     * contains mAddedFrom, in which case it gets back. For example, queue [home, detail] with
     * addFrom("detail", …) gives ac_from2=home, and so does [detail, home] via back. An empty
     * mAddedFrom is contained in every string, so back is chosen.
     */
    private void addFromLog(){

        String from = null;
        String back = null;
        List<String> lastTwoCache = AcLogPathQueue.getInstance()
                .getLastTwoElement();
        int size = lastTwoCache.size();
        if(size>=2){
            from = lastTwoCache.get(0);
            back = lastTwoCache.get(1);
        }else if(size ==1){
            from = lastTwoCache.get(0);
        }

        if (mAddedFrom != null) {
            if (from != null) {
                if (!from.contains(mAddedFrom)) {
                    mKeyData.put("ac_from2", from);
                }else{
                    if(back!=null){
                        mKeyData.put("ac_from2", back);
                    }
                }
            }

        } else {
            if (from != null) {
                mKeyData.put("ac_from1", from);
            }
            if (back != null) {
                mKeyData.put("ac_from2", back);
            }
        }
    }

    /**
     * Copies entries one by one. If a put throws, the error is logged and the object filled so far
     * is returned, so callers never see the exception.
     */
    private JSONObject map2Json(Map<String, String> map) {
        JSONObject obj = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                obj.put(entry.getKey(), entry.getValue());
            }
        } catch (Throwable e) {
            L.e(e);
        }
        return obj;
    }

    public DiabloLogItem addCt(String ct) {
        if (!TextUtils.isEmpty(ct)) {
            mKeyData.put("ac_ct", ct);
        }

        return this;
    }

    /**
     * Writes the joined tag to ac_from1, for example ("home", "banner") gives home-banner. When
     * both parts are empty nothing is written, but both fields are still overwritten.
     */
    public DiabloLogItem addFrom(String from, String column) {

        mAddedFrom = from;
        mAddedColumn = column;

        String fromVal = buildFromColumn();

        if (!TextUtils.isEmpty(fromVal)) {
            mKeyData.put("ac_from1", fromVal);
        }

        return this;
    }

    public DiabloLogItem addItem(String item) {

        if (!TextUtils.isEmpty(item)) {
            mKeyData.put("ac_item", item);
        }

        return this;
    }

    public DiabloLogItem addLb(String lb) {

        if (!TextUtils.isEmpty(lb)) {
            mKeyData.put("ac_lb", lb);
        }
        return this;
    }

    public DiabloLogItem addType(String type) {

        if (!TextUtils.isEmpty(type)) {
            mKeyData.put("ac_type", type);
        }
        return this;
    }

    @Override
    protected void appendPublicParams() {
        // Runs before the null check, so path-derived sources are set even without a DiabloLog.
        addFromLog();
        if (mAcLog == null) {
            Log.w(TAG, "appendPublicParams failed, mAcLog == null");
            return;
        }
        // Items marked by addLt get the log's group id and a millisecond timestamp as order id,
        // recomputed on every run.
        if (mKeyData.containsKey("ac_lt")) {
            mKeyData.put("ac_group_id", String.valueOf(mAcLog.getAcGroupId()));
            mKeyData.put("ac_order_id", String.valueOf(System.currentTimeMillis()));
        }

        // Appender values replace any same-named field already present, reserved ones included.
        // Empty values are skipped.
        IAcLogAppender appender = mAcLog.getAcLogAppender();
        if (appender != null) {
            String[] keySets = appender.appenderKeySets();
            if (keySets != null && keySets.length > 0) {
                for (String key : keySets) {

                    String val = appender.getAppenderValue(key);
                    if (!TextUtils.isEmpty(val)) {
                        mKeyData.put(key, val);
                    }
                }
            }
        }

        if (L.isDebugEnabled()) {
            L.d("aclog#body#commit#" + this.toString());
        }
    }

    /**
     * Returns an empty string rather than "{}" when no caller fields exist.
     */
    public String getParamString() {
        return mContentData.size() > 0 ? getParamJSONObject().toString() : "";
    }

    public JSONObject toJsonObject() {
        try {
            // ac_param is always present, as an empty object when nothing was added. On failure an
            // empty object replaces the whole record.
            return map2Json(mKeyData).put("ac_param", getParamJSONObject());
        } catch (Exception e) {
            L.e(e);
        }
        return new JSONObject();
    }

    /**
     * Debug form: key=value pairs, each ending in a backtick, with key fields first in map order.
     * ac_param is appended only if caller fields exist.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : mKeyData.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("`");
        }
        if (mContentData.size() > 0) {
            sb.append("ac_param").append("=").append(getParamString()).append("`");
        }
        return sb.toString();
    }

    /**
     * Skips the cache and stat service used by commit and hands the item straight to uploadAsync,
     * after beforeCommit adds the public params.
     */
    public void upload() {
        beforeCommit();
        if (mAcLog != null) {
            mAcLog.uploadAsync(this);
        } else {
            Log.w(TAG, "upload failed, mAcLog == null");
        }
    }

    @Override
    public DiabloLogItem add(final String key, final String value) {

        // Stricter than the base version: null or empty values are dropped instead of stored as
        // empty strings.
        if (!TextUtils.isEmpty(value) && !isReservedKey(key)) {
            mContentData.put(key, value);
        }

        return this;
    }

    @Override
    public DiabloLogItem add(final Map<String, String> map) {
        // Here reserved keys are routed into the key map instead of being dropped, so a map can
        // set ac_ct or ac_lt. Null values are skipped, but empty strings are kept.
        if (map != null && !map.isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = map.entrySet();
            String key, value;
            for (Map.Entry<String, String> entry : entrySet) {
                key = entry.getKey();
                value = entry.getValue();
                if (value != null) {
                    if (!isReservedKey(key)) {
                        mContentData.put(key, value);
                    } else {
                        mKeyData.put(key, value);
                    }
                }
            }
        }
        return this;
    }

    private DiabloLogItem addAction(final String action) {
        mKeyData.put("ac_action", action);
        return this;
    }

    /**
     * 从column和from 组装成一个from标签
     */
    private String buildFromColumn(){

        StringBuilder builder = new StringBuilder();
        if(!TextUtils.isEmpty(mAddedFrom)){
            builder.append(mAddedFrom);
        }

        if(!TextUtils.isEmpty(mAddedColumn)){
            if(builder.length() > 0){
                builder.append('-');
            }
            builder.append(mAddedColumn);
        }

        return builder.toString();
    }

    public DiabloLogItem count(int count) {
        // Stored as a decimal string, so 3 becomes "3".
        mKeyData.put("ac_count", Integer.toString(count));
        return this;
    }

    public JSONObject getParamJSONObject() {
        return map2Json(mContentData);
    }

    /**
     * 埋点引流
     */
    public DiabloLogItem addLt(){
        // Only the presence of ac_lt matters: it drives isLt, the higher priority and the group
        // and order ids.
        mKeyData.put("ac_lt","1");
        return this;
    }

    static DiabloLogItem build(DiabloLog acLog, String acAction) {
        return new DiabloLogItem(acLog, acAction);
    }

    @Override
    protected String buildUploadContent() {
        return toJsonObject().toString();
    }

    @Override
    protected int getPriority() {
        // Items marked by addLt get 2 and all others 1, while the base default is 2.
        if(isLt()){
            return 2;
        }
        return 1;
    }

    public boolean isLt(){
        return mKeyData.containsKey("ac_lt");
    }

}
