/*
 * Uploads a batch of JSON log records to a remote log API. Each record is flattened into one
 * backtick-separated key=value line, and the lines are wrapped with a count and a random request
 * id into a DTO whose JSON is sent as an asynchronous request. upload is the entry point: it
 * checks canUploadNow, which a subclass may override, and then hands off to doUpload. The listener
 * hears failure for a gated call, an empty or null batch or a transport error, and success for any
 * response.
 */
package cn.selberix.ieu.rnrp.stat;

import cn.selberix.ieu.rnrp.MTopInterfaceManager;
import cn.selberix.ieu.rnrp.api.RemoteUploadLogApi;
import cn.selberix.ieu.rnrp.log.MLog;
import cn.selberix.ieu.rnrp.mtop.ClientLogModel;
import cn.selberix.ieu.rnrp.mtop.ClientLogRequestDTO;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberClientLogRequest;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberClientLogResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import response.ApiResponse;

public class MLogReporter implements IAbLogReport {

    /**
     * @param collection 日志中的一个数据
     * @param listener   日志上传监听
     */
    private void doUpload(Collection<String> collection, final IAbLogReportListener listener) {
        // A null or empty collection skips the request entirely and goes straight to
        // onUploadFailed(null) in the else branch.
        if (collection != null && !collection.isEmpty()) {
            // 数据条数
            List<String> conList = new ArrayList<>(collection.size());

            for (String data : collection) {
                StringBuilder stringBuilder = new StringBuilder();
                try {
                    // Each key becomes key=value followed by a backtick, so {"a":"1","b":2}
                    // becomes a=1`b=2`, in the iteration order of the parsed JSONObject's key set.
                    JSONObject j = JSON.parseObject(data);
                    java.util.Set<String> keySet = j.keySet();
                    for (String key : keySet) {
                        String value = j.getString(key);
                        stringBuilder.append(key).append("=").append(value);
                        stringBuilder.append("`");
                    }
                    String con = stringBuilder.toString();
                    conList.add(con);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // 构造模型
            //一次提交的总体
            ClientLogRequestDTO dto = new ClientLogRequestDTO();
            //请求唯一id
            dto.setRequestId(UUID.randomUUID().toString());

            ClientLogModel model = new ClientLogModel();

            // The size comes from the lines actually built, not from the input collection, so it
            // counts only records that parsed.
            model.setSize((long) conList.size());
            model.setLogs(conList);

            dto.setData(model);
            dto.setVersion("1.0");

            // 获取接口实例
            RemoteUploadLogApi uploadLogApi = MTopInterfaceManager.getRemoteUploadLogApi();
            // 构造参数
            final MtopIeuMemberClientLogRequest request = new MtopIeuMemberClientLogRequest();

            final String requestJson = JSON.toJSONString(dto);
            MLog.d(TAG, requestJson);
            // 设置参数
            request.setClientLogRequestDTO(requestJson);
            // The request is sent with both the session flag and the ecode flag turned off.
            request.setNEED_SESSION(false);
            request.setNEED_ECODE(false);
            uploadLogApi.remoteUploadLogs(request).enqueue(new Callback<MtopIeuMemberClientLogResponse>() {
                @Override
                public void onResponse(Call<MtopIeuMemberClientLogResponse> call, ApiResponse<MtopIeuMemberClientLogResponse> response) {
                    MLog.d(TAG, " onData() called with: data = [" + requestJson + "]");

                    // onResponse is reached for any reply, and success is reported without looking
                    // at the response body.
                    if (listener != null) {
                        listener.onUploadSuccess();
                    }
                }

                @Override
                public void onFailure(Call<MtopIeuMemberClientLogResponse> call, Throwable t) {
                    MLog.d(TAG, " onError() called with: code = [" + "]" + ", errorMsg = [" + t.getMessage() + "]" + ", extra = [" + call.toString() + "]");
                    if (listener != null) {
                        listener.onUploadFailed(null);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onUploadFailed(null);
            }
        }
    }


    @Override
    public void upload(Collection<String> collection, IAbLogReportListener listener) {
        // canUploadNow returns true here, so a call is gated only in a subclass that overrides it.
        if (this.canUploadNow()) {
            this.doUpload(collection, listener);
        } else {
            if (listener != null) {
                listener.onUploadFailed(null);
            }
        }

    }

    /**
     * The constructor is package-private, so only classes in this package can create or extend
     * this reporter.
     */
    MLogReporter() {}

    protected boolean canUploadNow() {
         return true;
    }

    private static final String TAG = "RN-Sdk";
}
