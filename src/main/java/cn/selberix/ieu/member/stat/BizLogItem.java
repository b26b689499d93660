/*
 * Collects string key/value pairs for one stat log entry in a concurrent map and turns them into a
 * JSON object string for upload. The int, boolean and whole-map add overloads all go through the
 * string add. The alias is kept both in a field and under the ac_log_alias key, so it travels
 * inside the uploaded JSON.
 */
package cn.selberix.ieu.member.stat;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The abstract upload content dynamically generate by json.
 * 
 */
public final class BizLogItem {

    static final String KEY_LOG_ALIAS = "ac_log_alias";

    protected final Map<String, String> mContentData = new ConcurrentHashMap<String, String>();
    
    private String mLogAlias = "stat";
    
    BizLogItem(String logAlias) {
        add(KEY_LOG_ALIAS, "stat");
    }
    
    /**
     * Null or empty keys are dropped silently; a null value is stored as an empty string because
     * ConcurrentHashMap rejects null values. Returns this so calls can be chained.
     */
    public BizLogItem add(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            mContentData.put(key, value == null ? "" : value);
        }
        return this;
    }
    
    public String buildUploadContent() {
        // Key order in the JSON follows the map's iteration order, not insertion order.
        return new JSONObject(mContentData).toString();
    }
    
    void setLogAlias(String alias) {
        this.mLogAlias = alias;
        add(KEY_LOG_ALIAS, alias);
    }
    
    @Override
    public BizLogItem clone()  {
        // setLogAlias replaces both the field and the ac_log_alias entry; copying the source map
        // last means the source's ac_log_alias entry wins if it differs from the field.
        BizLogItem logItemCopy = new BizLogItem("");
        logItemCopy.setLogAlias(this.mLogAlias);
        logItemCopy.add(this.mContentData);
        return logItemCopy;
    }

    public BizLogItem add(String key, int value) {
        return add(key, String.valueOf(value));
    }
    
    public BizLogItem add(String key, boolean value) {
        return add(key, String.valueOf(value));
    }

    public BizLogItem add(Map<String, String> contentData) {
        if (contentData != null) {
            Set<String> keys = contentData.keySet();
            for (String key : keys) {
                add(key, contentData.get(key));
            }
        }
        return this;
    }

    public HashMap<String, String> getDataMap() {
        // Returns a snapshot copy, so changes to it do not reach this item.
        return new HashMap<String, String>(mContentData);
    }

    String getLogAlias() {
        return mLogAlias;
    }


    public String getValue(String key) {
        return mContentData.get(key);
    }

    @Override
    public String toString() {
        return mContentData.toString();
    }

}
