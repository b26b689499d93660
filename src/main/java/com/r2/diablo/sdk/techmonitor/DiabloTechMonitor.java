/*
 * Lazily registers one DiabloLog channel named tech_monitor on the first logEvent call, then
 * appends each event to it as a log item holding the event name, an lt field and the caller's map.
 * The channel's upload callbacks turn each stored string into a flat JSON object through
 * parseLogJson, gather them into a JSONArray and pass the array and listener to uploadLogs. Parse
 * and upload errors are swallowed and printed to logcat only when debugEnabled is set.
 */
package com.r2.diablo.sdk.techmonitor;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.diablolog.DiabloLog;
import com.r2.diablo.arch.component.diablolog.IDiabloLogReport;
import com.r2.diablo.arch.component.diablolog.IDiabloLogReportListener;
import com.r2.diablo.arch.component.diablolog.IDiabloLogStat;
import com.r2.diablo.base.DiablobaseApp;

import java.util.Collection;
import java.util.Map;

/**
 * tech_monitor 日志上报。
 */
public class DiabloTechMonitor {

    /**
     * Volatile because logEvent reads it outside the lock; the second null check inside the lock
     * means concurrent first calls register the channel only once, and once set it is never
     * replaced.
     */
    private static volatile DiabloLog diabloLog;
    /**
     * Gates every error log in this class; logEvent sets it to true when the app options report
     * debug mode but never sets it back to false.
     */
    public static boolean debugEnabled = false;

    /**
     * 记录一次事件日志
     */
    public static void logEvent(@NonNull String eventName, @NonNull Map<String, String> map) {
        if (diabloLog == null) {
            synchronized (DiabloTechMonitor.class) {
                if (diabloLog == null) {
                    diabloLog = DiabloLog.register(DiablobaseApp.getInstance().getApplicationContext(), "tech_monitor", new IDiabloLogStat() {
                        @Override
                        public int highPrioritySendInterval() {
                            return 10000;
                        }

                        @Override
                        public int lowPrioritySendInterval() {
                            return 30000;
                        }

                        @Override
                        public int logFlushInterval() {
                            return 5000;
                        }
                    }, new IDiabloLogReport() {
                        @Override
                        public void upload(String logItem, IDiabloLogReportListener listener) {
                            try {
                                JSONArray array = new JSONArray();
                                array.add(parseLogJson(logItem));
                                uploadLogs(array, listener);
                            } catch (Exception e) {
                                if (debugEnabled) {
                                    Log.e("tech_monitor", Log.getStackTraceString(e));
                                }
                            }
                        }

                        @Override
                        public void upload(Collection<String> logItems, IDiabloLogReportListener listener) {
                            try {
                                JSONArray array = new JSONArray();
                                for (String logItem : logItems) {
                                    array.add(parseLogJson(logItem));
                                }
                                uploadLogs(array, listener);
                            } catch (Exception e) {
                                if (debugEnabled) {
                                    Log.e("tech_monitor", Log.getStackTraceString(e));
                                }
                            }
                        }
                    });
                    diabloLog.setLogExpiredTimeMillis(24 * 60 * 60);
                    // Debug mode is read only on this first registration, so later changes to the
                    // options have no effect.
                    if (DiablobaseApp.getInstance().getOptions().isDebug()) {
                        debugEnabled = true;
                    }
                }
            }
        }

        // A null or empty name falls back to tech_monitor; the name is then lowercased, so
        // Page_Load is stored as page_load.
        if (TextUtils.isEmpty(eventName)) {
            eventName = "tech_monitor";
        }

        diabloLog.newLogItem(eventName.toLowerCase()).addLt().add(map).commit();
    }

    static JSONObject parseLogJson(String logItem) {
        // The ordered constructor keeps _biz as the first key, ahead of the parameter entries.
        JSONObject requestJson = new JSONObject(true);
        try {
            JSONObject json   = JSON.parseObject(logItem);
            String     action = json.getString("ac_action");
            Map params = json.getJSONObject("ac_param");
            requestJson.put("_biz", action);
            // Parameters are copied flat after _biz, so a parameter named _biz overwrites the
            // action; {"ac_action":"open","ac_param":{"id":"7"}} becomes {"_biz":"open","id":"7"}.
            // If parsing throws, whatever was put before the failure is returned, at worst an
            // empty object.
            requestJson.putAll(params);
        } catch (Exception e) {
            if (debugEnabled) {
                Log.e("tech_monitor", Log.getStackTraceString(e));
            }
        }
        return requestJson;
    }

    static void uploadLogs(JSONArray array, IDiabloLogReportListener listener) {
        // 空实现，不执行上报
    }
}
