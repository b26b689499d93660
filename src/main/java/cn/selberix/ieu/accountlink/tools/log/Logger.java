/*
 * Connects the app's analytics component to a server log endpoint: registerLogReporter registers a
 * reporter and a set of fixed send intervals under the name "accountLink". The reporter parses
 * each JSON log record, enriches its parameters through addCommonParams, and flattens the record
 * into one line of backtick-terminated key=value pairs. The lines are then wrapped in a request
 * DTO with a fresh request id and sent asynchronously through the member log service, and the
 * outcome goes back to the analytics listener. Each method first asks InstrumentAPI.support about
 * its own id string; when that returns true, it passes its arguments to surgeon$dispatch and skips
 * the rest of its body.
 */
package cn.selberix.ieu.accountlink.tools.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import cn.selberix.ieu.accountlink.MemberLogService;
import cn.selberix.ieu.accountlink.MtopServiceFactory;
import cn.selberix.ieu.accountlink.mtop.ClientLogModel;
import cn.selberix.ieu.accountlink.mtop.ClientLogRequestDTO;
import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberClientLogRequest;
import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberClientLogResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.diablolog.IDiabloLogReport;
import com.r2.diablo.arch.component.diablolog.IDiabloLogReportListener;
import com.r2.diablo.arch.component.diablolog.IDiabloLogStat;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.analytics.DiablobaseAnalytics;
import com.r2.diablo.base.security.DiablobaseSecurity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mtopsdk.mtop.intf.Mtop;
import response.ApiResponse;

/**
 * <p>
 * 把统计日志封装起来的类
 */
public abstract class Logger {
    /**
     * Read by every static method at entry; while InstrumentAPI.support rejects it, each method
     * runs its own body.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Builds the reporter and the interval settings, then registers both with the analytics
     * singleton, so uploads start only after this has been called with a context.
     */
    public static void registerLogReporter(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        boolean bl = InstrumentAPI.support((ISurgeon)surgeon, (String)"1843735365");
        if (bl) {
            surgeon.surgeon$dispatch("1843735365", new Object[]{context});
            return;
        }
        // Has two public upload entry points, one for a single record and one for a batch, and
        // both hand their formatted lines to the private upload.
        IDiabloLogReport reporter = new IDiabloLogReport(){
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void upload(String logStr, IDiabloLogReportListener iDiabloLogReportListener) {
                ISurgeon surgeon = $surgeonFlag;
                boolean bl = InstrumentAPI.support((ISurgeon)surgeon, (String)"1428548990");
                if (bl) {
                    surgeon.surgeon$dispatch("1428548990", new Object[]{this, logStr, iDiabloLogReportListener});
                    return;
                }
                // If "ac_param" is missing, paramMap is null and addCommonParams throws. The catch
                // below only prints the error, so nothing is sent and the listener is never
                // called.
                try {
                    JSONObject logJsonObject = JSON.parseObject(logStr);
                    JSONObject paramMap = logJsonObject.getJSONObject("ac_param");
                    String action = logJsonObject.getString("ac_action");
                    Logger.addCommonParams(paramMap);
                    StringBuilder sb = new StringBuilder();
                    List<String> list = new ArrayList<>();
                    // For example, action "login" with parameters {"a":1} becomes
                    // "action=login`a=1`sceneId=APP`…", with each pair ending in a backtick. Pairs
                    // after "action" follow the JSONObject's own entry order.
                    sb.append("action").append("=").append(action).append("`");
                    for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        sb.append(key).append("=").append(value).append("`");
                    }
                    list.add(sb.toString());
                    // A single record always reports a size of 1.
                    upload(1L, iDiabloLogReportListener, list);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            @Override
            public void upload(Collection<String> logStrList, IDiabloLogReportListener iDiabloLogReportListener) {
                ISurgeon surgeon = $surgeonFlag;
                boolean bl = InstrumentAPI.support((ISurgeon)surgeon, (String)"776390903");
                if (bl) {
                    surgeon.surgeon$dispatch("776390903", new Object[]{this, logStrList, iDiabloLogReportListener});
                    return;
                }
                List<String> list = new ArrayList<String>(logStrList.size());
                // The try wraps the whole loop, so one unparseable record or one record without
                // "ac_param" stops the batch. No part of the batch is uploaded and the listener
                // gets no callback.
                try {
                    for (String logStr : logStrList) {
                        JSONObject logJsonObject = JSON.parseObject(logStr);
                        JSONObject paramMap = logJsonObject.getJSONObject("ac_param");
                        String action = logJsonObject.getString("ac_action");
                        Logger.addCommonParams(paramMap);
                        StringBuilder sb = new StringBuilder();
                        sb.append("action").append("=").append(action).append("`");
                        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                            String key = entry.getKey();
                            Object value = entry.getValue();
                            sb.append(key).append("=").append(value).append("`");
                        }
                        list.add(sb.toString());
                    }
                    // The loop has finished without throwing here, so logStrList.size() equals the
                    // number of lines in list.
                    upload(logStrList.size(), iDiabloLogReportListener, list);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // size is the number of records, and logList is their formatted lines. The DTO is
            // serialized to a JSON string and set as one field of the request instead of being
            // passed as an object.
            private void upload(long size, final IDiabloLogReportListener wrap, List<String> logList) {
                ISurgeon surgeon = $surgeonFlag;
                boolean bl = InstrumentAPI.support((ISurgeon)surgeon, (String)"-1232850337");
                if (bl) {
                    surgeon.surgeon$dispatch("-1232850337", new Object[]{this, size, wrap, logList});
                    return;
                }
                ClientLogRequestDTO logRequestDTO = new ClientLogRequestDTO();
                // Each request gets a new random UUID, even when it carries the same lines as an
                // earlier one.
                logRequestDTO.setRequestId(UUID.randomUUID().toString());
                ClientLogModel clientLog = new ClientLogModel();
                clientLog.setSize(size);
                clientLog.setLogs(logList);
                logRequestDTO.setData(clientLog);
                logRequestDTO.setVersion("1.0");
                MemberLogService memberLogService = MtopServiceFactory.getMemberLogService();
                MtopIeuMemberClientLogRequest request = new MtopIeuMemberClientLogRequest();
                String dtoStr = JSON.toJSONString((Object)logRequestDTO);
                // the payload carries device ids and the umid token, so only its size is logged
                Log.d("Logger", "client log size=" + size);
                request.setClientLogRequestDTO(dtoStr);
                request.setNEED_SESSION(false);
                request.setNEED_ECODE(false);
                Call<MtopIeuMemberClientLogResponse> call = memberLogService.uploadClientLog(request);
                // enqueue returns at once, and one of the two callbacks runs later. Both do
                // nothing when no listener was supplied.
                call.enqueue(new Callback<MtopIeuMemberClientLogResponse>(){
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public void onFailure(Call<MtopIeuMemberClientLogResponse> call, Throwable throwable) {
                        ISurgeon surgeon = $surgeonFlag;
                        boolean bl = InstrumentAPI.support((ISurgeon)surgeon, (String)"34221685");
                        if (bl) {
                            surgeon.surgeon$dispatch("34221685", new Object[]{this, call, throwable});
                            return;
                        }
                        if (wrap != null) {
                            // The throwable from the failed call is not forwarded; the listener
                            // always receives null.
                            wrap.onUploadFailed(null);
                        }
                    }

                    @Override
                    public void onResponse(Call<MtopIeuMemberClientLogResponse> call, ApiResponse<MtopIeuMemberClientLogResponse> response) {
                        ISurgeon surgeon = $surgeonFlag;
                        boolean bl = InstrumentAPI.support((ISurgeon)surgeon, (String)"1837225174");
                        if (bl) {
                            surgeon.surgeon$dispatch("1837225174", new Object[]{this, call, response});
                            return;
                        }
                        if (wrap != null) {
                            // Any response reaching onResponse counts as success, and the response
                            // body is not examined.
                            wrap.onUploadSuccess();
                        }
                    }
                });
            }
        };
        // Returns fixed interval values to the analytics component: 10000 for flushing and for
        // high-priority sending, and 20000 for low-priority sending.
        IDiabloLogStat diabloLogStat = new IDiabloLogStat(){
            private static transient ISurgeon $surgeonFlag;

            @Override
            public int logFlushInterval() {
                ISurgeon surgeon = $surgeonFlag;
                boolean bl = InstrumentAPI.support((ISurgeon)surgeon, (String)"2124389171");
                if (bl) {
                    return (Integer)surgeon.surgeon$dispatch("2124389171", new Object[]{this});
                }
                return 10000;
            }

            @Override
            public int lowPrioritySendInterval() {
                ISurgeon surgeon = $surgeonFlag;
                boolean bl = InstrumentAPI.support((ISurgeon)surgeon, (String)"-1695691597");
                if (bl) {
                    return (Integer)surgeon.surgeon$dispatch("-1695691597", new Object[]{this});
                }
                return 20000;
            }

            @Override
            public int highPrioritySendInterval() {
                ISurgeon surgeon = $surgeonFlag;
                boolean bl = InstrumentAPI.support((ISurgeon)surgeon, (String)"393151109");
                if (bl) {
                    return (Integer)surgeon.surgeon$dispatch("393151109", new Object[]{this});
                }
                return 10000;
            }
        };
        // Both the stat settings and the reporter are tied to the name "accountLink".
        DiablobaseAnalytics.getInstance().register(context, "accountLink", diabloLogStat, reporter);
    }

    /**
     * Mutates the given object, so a key that is already in the record, such as "ct", is
     * overwritten by the value set here. A null argument throws at the first put.
     */
    private static void addCommonParams(JSONObject paramsMap) {
        ISurgeon surgeon = $surgeonFlag;
        boolean bl = InstrumentAPI.support((ISurgeon)surgeon, (String)"1447982323");
        if (bl) {
            surgeon.surgeon$dispatch("1447982323", new Object[]{paramsMap});
            return;
        }
        paramsMap.put("sceneId", "APP");
        paramsMap.put("utdid", (Object)DiablobaseApp.getInstance().getOptions().getUtdid());
        paramsMap.put("deviceId", (Object)DiablobaseApp.getInstance().getOptions().getUtdid());
        paramsMap.put("ttid", (Object)Mtop.getInstance((String)"INNER").getTtid());
        paramsMap.put("appKey", (Object)DiablobaseApp.getInstance().getOptions().getAppKey());
        // "ct" is the wall-clock time in epoch milliseconds at the moment of formatting, not when
        // the event was recorded.
        paramsMap.put("ct", (Object)new Date().getTime());
        paramsMap.put("umid", (Object)DiablobaseApp.getInstance().getOptions().getChannelId());
        paramsMap.put("umidToken", (Object)DiablobaseSecurity.getInstance().getUmidToken());
        paramsMap.put("pkgName", (Object)DiablobaseApp.getInstance().getApplication().getPackageName());
        paramsMap.put("os", "android");
        paramsMap.put("os_ver", Build.VERSION.RELEASE);
        paramsMap.put("model", Build.MODEL);
        paramsMap.put("sdkVer", "1.0.8");
        // If the package lookup fails, "appVer" and "appCode" are left out, while every other
        // field set above stays in place.
        try {
            PackageInfo packageInfo = DiablobaseApp.getInstance().getApplication().getPackageManager().getPackageInfo(DiablobaseApp.getInstance().getApplication().getPackageName(), 0);
            String versionName = packageInfo.versionName;
            String versionCode = Integer.toString(packageInfo.versionCode);
            paramsMap.put("appVer", (Object)versionName);
            paramsMap.put("appCode", (Object)versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A new id is made on every call, so a record that is formatted again gets a different
        // "unique_log_id".
        paramsMap.put("unique_log_id", (Object)UUID.randomUUID().toString());
    }
}
