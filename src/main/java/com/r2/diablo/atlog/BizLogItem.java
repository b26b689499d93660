/*
 * Log item subclass that keeps its content map free of empty keys and null values, and mirrors its
 * alias into the "ac_log_alias" content key. Items come from a channel's item factory, are filled
 * with put or putAll, and are handed back through submit, which calls the base commit. copy
 * carries over the alias, the content and the parser, but not the extras or the enabled flag.
 */
package com.r2.diablo.atlog;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.r2.diablo.arch.component.aclog.AcLog;
import com.r2.diablo.arch.component.aclog.AcLogItem;

import java.util.Map;

public class BizLogItem extends AcLogItem {

    public interface ContentDataParser {
        String buildUploadContent(Map<String, String> contentData);
    }

    private ContentDataParser contentDataParser;
    private String alias = "";
    @Nullable
    private Map<String, String> extras;
    private boolean enabled = true;

    BizLogItem(AcLog acLog, String logType) {
        super(acLog, logType);
        // Seeds the alias key with an empty value so the key is present even before setAlias runs.
        put("ac_log_alias", "");
    }

    public AcLogItem put(String k, String v) {
        // Null or empty keys are dropped without error, and a null value is stored as "", so
        // put("k", null) leaves k mapped to "".
        if (!TextUtils.isEmpty(k)) {
            mContentData.put(k, v == null ? "" : v);
        }
        return this;
    }

    public AcLogItem putAll(Map<String, String> map) {
        if (map != null) {
            for (String key : map.keySet()) {
                put(key, map.get(key));
            }
        }
        return this;
    }

    public BizLogItem copy() {
        // The copy is built with an empty log type, and its content comes only from the putAll
        // below.
        BizLogItem copy = new BizLogItem(mAcLog, "");
        copy.setAlias(alias);
        copy.putAll(this.mContentData);
        copy.setContentDataParser(this.contentDataParser);
        return copy;
    }

    void setAlias(String alias) {
        this.alias = alias;
        // The field and the content key are set together; a null alias stays null in the field but
        // is stored as "" in content.
        put("ac_log_alias", alias);
    }

    public void submit() {
        super.commit();
    }

    @Nullable
    public Map<String, String> getExtras() {
        return extras;
    }

    public String getAlias() {
        return alias;
    }

    public String get(String key) {
        return mContentData.get(key);
    }

    public void setContentDataParser(ContentDataParser contentDataParser) {
        this.contentDataParser = contentDataParser;
    }

    public void setExtras(@Nullable Map<String, String> extras) {
        this.extras = extras;
    }
}
