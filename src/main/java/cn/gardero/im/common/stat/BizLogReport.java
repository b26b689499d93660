/*
 * Uploads log strings to one of four server APIs, chosen by alias and type: alias "tech" selects
 * the tech endpoints and any other alias the biz ones, while type "real_time" selects the
 * real-time endpoint and any other type the offline one. Each string that looks like a JSON object
 * gets an ac_report_time field holding the current milliseconds, and then all strings are sent as
 * one "logs" array in a single request. The result goes to the listener's success or failure
 * method, and a null listener is allowed.
 */
package cn.gardero.im.common.stat;

import android.text.TextUtils;

import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.network.NetworkComponent;

import com.alibaba.fastjson.JSONArray;
import com.r2.diablo.arch.component.aclog.IAcLogReport;
import com.r2.diablo.arch.component.aclog.IAcLogReportListener;

import e1.ResponseCallback;
import e1.NetworkExecutor;

import g1.RequestBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BizLogReport implements IAcLogReport {
    public static final String TAG = "BizLogReport";
    public static final String API_BIZ_REAL_TIME = "cs/app/log.addRealTimeLog";
    public static final String API_BIZ_OFFLINE = "cs/app/log.addOffTimeLog";
    public static final String API_TECH_REAL_TIME = "cs/app/log.addTechRealTimeLog";
    public static final String API_TECH_OFFLINE = "cs/app/log.addTechOffTimeLog";

    private final String mAlias;
    private final String mApiType;
    /**
     * Fixed at construction; for example, alias "stat" with type "offline" gives
     * cs/app/log.addOffTimeLog.
     */
    private final String mApiName;

    BizLogReport(String alias) {
        this(alias, "offline");
    }

    private String buildApiName(String alias, String type) {
        if ("tech".equals(alias)) {
            if ("real_time".equals(type)) {
                return API_TECH_REAL_TIME;
            } else {
                return API_TECH_OFFLINE;
            }
        } else {
            if ("real_time".equals(type)) {
                return API_BIZ_REAL_TIME;
            } else {
                return API_BIZ_OFFLINE;
            }
        }
    }

    @Override
    public void upload(String content, IAcLogReportListener reportListener) {
        // A single string is wrapped in a one-element list and sent through the collection upload.
        List<String> list = new ArrayList<>();
        list.add(content);
        upload(list, reportListener);
    }

    BizLogReport(String alias, String type) {
        this.mAlias = alias;
        this.mApiType = type;
        this.mApiName = buildApiName(alias, type);
    }

    @Override
    public void upload(Collection<String> collection, final IAcLogReportListener reportListener) {
        JSONArray logs = new JSONArray();
        for (String str : collection) {
            try {
                // The time is read once per string, so the values within one batch can differ
                // slightly.
                long executeTime = System.currentTimeMillis();
                // The check is textual, not a JSON parse: only strings that start with {, end with
                // } and contain : are changed, and all other strings pass through unchanged.
                if (!TextUtils.isEmpty(str) && str.startsWith("{") && str.contains(":") && str.endsWith("}")) {
                    // 统计本地日志实际上报的时间
                    StringBuilder sb = new StringBuilder(str);
                    // Drops the closing brace and appends the field with a new brace, so {"a":"b"}
                    // becomes {"a":"b","ac_report_time":"123"}; the time is written as a string.
                    sb.deleteCharAt(str.length() - 1);
                    sb.append(String.format(",\"%s\":\"%s\"}", "ac_report_time", executeTime));
                    str = sb.toString();
                }
            } catch (Throwable throwable) {
                // Even after an error the string is still added, unchanged if the error came
                // before the rebuild.
                IMLog.e("IM_SDK", throwable);
            }
            logs.add(str);
        }
        IMLog.d("IM_SDK", "BizLogReport %s start upload, size=%s", buildLogTag(), logs.size());
        // The service comes from the network component and the API from mApiName.
        RequestBuilder requestBuilder = RequestBuilder.create().setService(NetworkComponent.getInstance().getLogService()).setApi(mApiName);
        requestBuilder.put("logs", logs);
        requestBuilder.setMethod(1);
        requestBuilder.setRetry(0);
        NetworkExecutor.getInstance().execute(requestBuilder, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                IMLog.d("IM_SDK", "BizLogReport %s onSuccess: %s", buildLogTag(), data);
                if (null != reportListener) {
                    reportListener.onUploadSuccess();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                IMLog.d("IM_SDK", "BizLogReport %s onFailure %s, %s", buildLogTag(), code, message);
                if (null != reportListener) {
                    // Only the message reaches the listener; the error code appears only in the
                    // log line above.
                    reportListener.onUploadFailed(new Exception(message));
                }
            }
        });
    }

    String buildLogTag() {
        // For example, alias stat with type real_time gives stat_real_time.
        return String.format("%s_%s", this.mAlias, this.mApiType);
    }
}
