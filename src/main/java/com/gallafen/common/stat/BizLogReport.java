/*
 * Sends batches of stored log strings through BizLogBuilder.upload, tagged with the alias and an
 * API type that defaults to "offline". Each entry that looks like a JSON object gets an
 * ac_report_time field with the current millis before it is sent. The upload callback is passed on
 * to the aclog listener, and both outcomes are logged with the tag alias_apiType.
 */
package com.gallafen.common.stat;

import android.text.TextUtils;

import com.gallafen.common.stat.StatLogger;

import com.alibaba.fastjson.JSONArray;
import com.r2.diablo.arch.component.aclog.IAcLogReport;
import com.r2.diablo.arch.component.aclog.IAcLogReportListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BizLogReport implements IAcLogReport {

    private final String mAlias;
    private final String mApiType;

    BizLogReport(String alias) {
        this(alias, "offline");
    }

    BizLogReport(String alias, String apiType) {
        this.mAlias = alias;
        this.mApiType = apiType;
    }

    @Override
    public void upload(String log, final IAcLogReportListener listener) {
        List<String> aclogs = new ArrayList<>();
        // A single log is wrapped in a one-element list and sent through the batch path.
        aclogs.add(log);
        upload(aclogs, listener);
    }

    @Override
    public void upload(Collection<String> collection, final IAcLogReportListener callback) {
        JSONArray jsonArray = new JSONArray();
        for (String arg : collection) {
            try {
                // Only strings that start with "{", end with "}" and contain ":" are stamped. For
                // example {"a":"1"} becomes {"a":"1","ac_report_time":"<millis>"}. Requiring ":"
                // keeps "{}" from gaining a leading comma.
                if (!TextUtils.isEmpty(arg) && arg.startsWith("{") && arg.contains(":") && arg.endsWith("}")) {
                    arg = new StringBuilder(arg).deleteCharAt(arg.length() - 1).append(
                            String.format(",\"%s\":\"%s\"}", "ac_report_time", System.currentTimeMillis())).toString();
                }
            } catch (Throwable e) {
                // If stamping throws, the entry is still added in its original form.
                StatLogger.logWarn(e);
            }
            jsonArray.add(arg);
        }
        StatLogger.logInfo("BizLogReport %s start upload, size=%s", buildLogTag(), jsonArray.size());
        BizLogBuilder.upload(mApiType, mAlias, jsonArray, new BizLogAdapter.UploadCallback() {
            @Override
            public void onBizLogUploadFail(String code, String errorMsg) {
                StatLogger.logWarn("BizLogReport %s onBizLogUploadFail %s, %s", buildLogTag(), code, errorMsg);
                if (callback != null) {
                    // Only errorMsg reaches the listener. The failure code is logged but not
                    // passed on.
                    callback.onUploadFailed(new Exception(errorMsg));
                }
            }

            @Override
            public void onBizLogUploadSuccess() {
                StatLogger.logInfo("BizLogReport %s onBizLogUploadSuccess", buildLogTag());
                if (callback != null) {
                    callback.onUploadSuccess();
                }
            }
        });
    }

    protected String buildLogTag() {
        // For alias "stat" and the default type this gives "stat_offline".
        return String.format("%s_%s", mAlias, mApiType);
    }
}
