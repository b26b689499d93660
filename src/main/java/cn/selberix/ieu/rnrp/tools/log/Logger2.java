/*
 * Registers a log reporter and send-interval settings with the analytics library under the name
 * "rnrp", so the library can hand buffered log entries to the reporter for upload. Each entry is
 * JSON holding an ac_action string and an ac_param object. The reporter enriches ac_param through
 * beforeCommit with device, app and OS fields, then flattens it into one backtick-separated
 * key=value line that starts with action=.... The single-entry and batch upload methods both pass
 * their lines to a private upload method, which wraps them in a request DTO and sends it
 * asynchronously to the remote log API. Nothing is delivered to this reporter until init has
 * registered it.
 */
package cn.selberix.ieu.rnrp.tools.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import cn.selberix.ieu.rnrp.MTopInterfaceManager;
import cn.selberix.ieu.rnrp.api.RemoteUploadLogApi;
import cn.selberix.ieu.rnrp.mtop.ClientLogModel;
import cn.selberix.ieu.rnrp.mtop.ClientLogRequestDTO;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberClientLogRequest;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberClientLogResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.diablolog.IDiabloLogReport;
import com.r2.diablo.arch.component.diablolog.IDiabloLogReportListener;
import com.r2.diablo.arch.component.diablolog.IDiabloLogStat;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.analytics.DiablobaseAnalytics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import response.ApiResponse;

/**
 * 日志输出封装类
 */
public abstract class Logger2 {

    private static final String TAG = "Logger2";

    /**
     * Mutates the caller's object in place and overwrites any keys that are already present under
     * these names. The utdid is written under three keys: utdid, deviceId and umid. ct is the
     * current time from Date.getTime(), in milliseconds since the epoch.
     */
    private static void beforeCommit(final JSONObject jsonObject) {
        jsonObject.put("sceneId", "APP");
        jsonObject.put("utdid", DiablobaseApp.getInstance().getOptions().getUtdid());
        jsonObject.put("deviceId", DiablobaseApp.getInstance().getOptions().getUtdid());
        jsonObject.put("ttid", DiablobaseApp.getInstance().getOptions().getChannelId());
        jsonObject.put("appKey", DiablobaseApp.getInstance().getOptions().getAppKey());
        jsonObject.put("ct", new Date().getTime());
        jsonObject.put("umid", DiablobaseApp.getInstance().getOptions().getUtdid());
        jsonObject.put("pkgName", DiablobaseApp.getInstance().getApplication().getPackageName());
        jsonObject.put("os", "android");
        jsonObject.put("os_ver", Build.VERSION.RELEASE);
        jsonObject.put("model", Build.MODEL);
        jsonObject.put("sdkVer", "1.0.6.0");
        // If the package lookup throws NameNotFoundException, appVer and appCode are left out, but
        // unique_log_id is still set below.
        try {
            PackageInfo packageInfo = DiablobaseApp.getInstance().getApplication().getPackageManager()
                    .getPackageInfo(DiablobaseApp.getInstance().getApplication().getPackageName(), 0);

            String version = packageInfo.versionName;
            String versionCode = Integer.toString(packageInfo.versionCode);

            jsonObject.put("appVer", version);
            jsonObject.put("appCode", versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Each call gets a fresh random id, so two uploads of the same entry carry different ids.
        jsonObject.put("unique_log_id", java.util.UUID.randomUUID().toString());
    }


    /**
     * 提供给主 SDK 调用做埋点初始化
     */
    public static void init(Context context) {
        IDiabloLogReport iMLogReport = new IDiabloLogReport() {
            @Override
            public void upload(String log, IDiabloLogReportListener listener) {
                try {
                    // If the log is not JSON or ac_param is absent, the exception lands in the
                    // catch below, and the listener is not notified.
                    JSONObject jsonObject = JSON.parseObject(log);
                    JSONObject ac_param = jsonObject.getJSONObject("ac_param");
                    String action = jsonObject.getString("ac_action");
                    beforeCommit(ac_param);
                    String con = null;
                    StringBuilder stringBuilder = new StringBuilder();
                    List<String> conList = new ArrayList<>();
                    // The action comes first, then every ac_param entry including the fields
                    // beforeCommit added. For example, action click with {"x":1} yields
                    // action=click`x=1`... with the entries in the map's own iteration order.
                    stringBuilder.append("action").append("=").append(action);
                    stringBuilder.append("`");
                    for (Map.Entry<String, Object> entry : ac_param.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        stringBuilder.append(key).append("=").append(value);
                        stringBuilder.append("`");
                    }
                    con = stringBuilder.toString();
                    conList.add(con);
                    // This calls the private three-argument overload, not this method again, and
                    // the literal 1 matches the single line built here.
                    upload(1, listener, conList);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void upload(Collection<String> log, IDiabloLogReportListener listener) {
                List<String> conList = new ArrayList<>(log.size());
                // One try wraps the whole loop, so a single bad entry abandons the entire batch:
                // no request is sent and the listener is not called.
                try {
                    for (String s : log) {
                        JSONObject jsonObject = JSON.parseObject(s);
                        JSONObject ac_param = jsonObject.getJSONObject("ac_param");
                        String action = jsonObject.getString("ac_action");
                        beforeCommit(ac_param);
                        String con = null;
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("action").append("=").append(action);
                        stringBuilder.append("`");
                        for (Map.Entry<String, Object> entry : ac_param.entrySet()) {
                            String key = entry.getKey();
                            Object value = entry.getValue();
                            stringBuilder.append(key).append("=").append(value);
                            stringBuilder.append("`");
                        }
                        con = stringBuilder.toString();
                        conList.add(con);
                    }
                    // The input count is passed as size. It equals conList's size whenever this
                    // line is reached, because any failure jumps to the catch first.
                    upload(log.size(), listener, conList);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // Both public overloads use this method. conList arrives already flattened, and size
            // is stored in the model as given.
            private void upload(long size, IDiabloLogReportListener iDiabloLogReportListener, List<String> conList) {
                // 构造模型
                //一次提交的总体
                ClientLogRequestDTO dto = new ClientLogRequestDTO();
                //请求唯一id
                dto.setRequestId(java.util.UUID.randomUUID().toString());

                ClientLogModel model = new ClientLogModel();
                model.setSize(size);
                model.setLogs(conList);

                dto.setData(model);
                dto.setVersion("1.0");

                // 获取接口实例
                RemoteUploadLogApi uploadLogApi = MTopInterfaceManager.getRemoteUploadLogApi();
                // 构造参数
                final MtopIeuMemberClientLogRequest request = new MtopIeuMemberClientLogRequest();

                final String requestJson = JSON.toJSONString(dto);
                Log.d(TAG, requestJson);
                // 设置参数
                request.setClientLogRequestDTO(requestJson);
                // The request is sent with both the session flag and the ecode flag turned off.
                request.setNEED_SESSION(false);
                request.setNEED_ECODE(false);
                // The call is asynchronous, so this method returns before the listener hears the
                // outcome.
                uploadLogApi.remoteUploadLogs(request).enqueue(new Callback<MtopIeuMemberClientLogResponse>() {
                    @Override
                    public void onFailure(Call<MtopIeuMemberClientLogResponse> call, Throwable t) {
                        if (null != iDiabloLogReportListener) {
                            iDiabloLogReportListener.onUploadFailed(null);
                        }
                    }

                    @Override
                    public void onResponse(Call<MtopIeuMemberClientLogResponse> call, ApiResponse<MtopIeuMemberClientLogResponse> response) {
                        // Any reply counts as success, and the response body is not examined.
                        if (null != iDiabloLogReportListener) {
                            iDiabloLogReportListener.onUploadSuccess();
                        }
                    }
                });

            }
        };
        // The analytics library reads these intervals as plain ints. The high-priority send
        // interval and the flush interval are both 10 * 1000 = 10000, and the low-priority send
        // interval is 30 * 1000 = 30000.
        IDiabloLogStat iDiabloLogReport = new IDiabloLogStat() {
            @Override
            public int highPrioritySendInterval() {
                return 10 * 1000;
            }

            @Override
            public int lowPrioritySendInterval() {
                return 30 * 1000;
            }

            @Override
            public int logFlushInterval() {
                return 10 * 1000;
            }
        };
        // The stat settings and the reporter are registered together with the analytics singleton
        // under the name "rnrp".
        DiablobaseAnalytics.getInstance().register(context, "rnrp", iDiabloLogReport, iMLogReport);
    }
}
