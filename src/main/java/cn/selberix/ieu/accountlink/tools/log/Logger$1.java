/*
 * Turns log records from the diablolog framework into backtick-separated text lines and sends them
 * in one client-log request, through the service from ServiceFactory2. Both public upload methods
 * parse each record's JSON, let LogParamFiller.fill work on its ac_param object, flatten it into a
 * line, and pass the list to the private upload. The private upload wraps the list with a count
 * and a random request id, serializes it and enqueues the call. A non-null listener is told of
 * success or failure from the asynchronous callback. Parse errors are caught and printed, and in
 * that case the listener hears nothing.
 */
package cn.selberix.ieu.accountlink.tools.log;

import android.util.Log;

import cn.selberix.ieu.accountlink.MtopApiService;
import cn.selberix.ieu.accountlink.ServiceFactory2;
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
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Logger$1 implements IDiabloLogReport {
    private static transient ISurgeon $surgeonFlag;

    Logger$1() {
    }

    @Override // com.r2.diablo.arch.component.diablolog.IDiabloLogReport
    public void upload(String str, IDiabloLogReportListener iDiabloLogReportListener) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1428548990")) {
            iSurgeon.surgeon$dispatch("1428548990", new Object[]{this, str, iDiabloLogReportListener});
            return;
        }
        try {
            // Any exception from here on lands in the catch below, for example malformed JSON, or
            // a record without ac_param, where getJSONObject yields null. Nothing is sent then,
            // and the listener is not called.
            JSONObject parseObject = JSON.parseObject(str);
            JSONObject jSONObject = parseObject.getJSONObject("ac_param");
            String string = parseObject.getString("ac_action");
            // fill runs before the loop, so whatever it leaves in the map becomes part of the
            // line.
            LogParamFiller.fill(jSONObject);
            StringBuilder sb = new StringBuilder();
            ArrayList arrayList = new ArrayList();
            sb.append("action");
            sb.append("=");
            sb.append(string);
            sb.append("`");
            // Example: ac_action "open" with ac_param {"a":1,"b":"x"} after fill gives
            // action=open`a=1`b=x`. Each pair ends in a backtick, and the pairs follow the map's
            // iteration order.
            for (Map.Entry<String, Object> entry : jSONObject.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                sb.append(key);
                sb.append("=");
                sb.append(value);
                sb.append("`");
            }
            arrayList.add(sb.toString());
            upload(1, iDiabloLogReportListener, arrayList);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override // com.r2.diablo.arch.component.diablolog.IDiabloLogReport
    public void upload(Collection<String> collection, IDiabloLogReportListener iDiabloLogReportListener) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "776390903")) {
            iSurgeon.surgeon$dispatch("776390903", new Object[]{this, collection, iDiabloLogReportListener});
            return;
        }
        // collection.size() is read before the try, so a null collection throws out of this method
        // instead of being caught.
        ArrayList arrayList = new ArrayList(collection.size());
        try {
            // The catch wraps the whole loop, so one bad record aborts the batch and none of the
            // lines built so far are sent.
            for (String str : collection) {
                JSONObject parseObject = JSON.parseObject(str);
                JSONObject jSONObject = parseObject.getJSONObject("ac_param");
                String string = parseObject.getString("ac_action");
                LogParamFiller.fill(jSONObject);
                StringBuilder sb = new StringBuilder();
                sb.append("action");
                sb.append("=");
                sb.append(string);
                sb.append("`");
                for (Map.Entry<String, Object> entry : jSONObject.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    sb.append(key);
                    sb.append("=");
                    sb.append(value);
                    sb.append("`");
                }
                arrayList.add(sb.toString());
            }
            // The count sent is the input size. It equals the number of lines, because any failing
            // record stops the method before this point.
            upload(collection.size(), iDiabloLogReportListener, arrayList);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private void upload(long j, IDiabloLogReportListener iDiabloLogReportListener, List<String> list) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1232850337")) {
            iSurgeon.surgeon$dispatch("-1232850337", new Object[]{this, Long.valueOf(j), iDiabloLogReportListener, list});
            return;
        }
        // A fresh UUID is made on every call, so two uploads of the same lines still carry
        // different request ids.
        ClientLogRequestDTO clientLogRequestDTO = new ClientLogRequestDTO();
        clientLogRequestDTO.setRequestId(UUID.randomUUID().toString());
        ClientLogModel clientLogModel = new ClientLogModel();
        clientLogModel.setSize(j);
        clientLogModel.setLogs(list);
        clientLogRequestDTO.setData(clientLogModel);
        clientLogRequestDTO.setVersion("1.0");
        MtopApiService apiService = ServiceFactory2.create();
        MtopIeuMemberClientLogRequest mtopIeuMemberClientLogRequest = new MtopIeuMemberClientLogRequest();
        // The whole DTO, with its size, logs, id and version, goes into the request as one JSON
        // string.
        String jSONString = JSON.toJSONString(clientLogRequestDTO);
        // Logs only the record count at debug level.
        Log.d("Logger", "upload size=" + j);
        mtopIeuMemberClientLogRequest.setClientLogRequestDTO(jSONString);
        // These two setters write the same false values the request already starts with.
        mtopIeuMemberClientLogRequest.setNEED_SESSION(false);
        mtopIeuMemberClientLogRequest.setNEED_ECODE(false);
        // enqueue returns at once, and the listener is informed later from one of the two
        // callbacks below.
        apiService.clientLog(mtopIeuMemberClientLogRequest).enqueue(new Callback<MtopIeuMemberClientLogResponse>() {
            private static transient ISurgeon $surgeonFlag;

            @Override // com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback
            public void onResponse(Call<MtopIeuMemberClientLogResponse> call, ne.b_2<MtopIeuMemberClientLogResponse> response) {
                ISurgeon iSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeon, "1837225174")) {
                    iSurgeon.surgeon$dispatch("1837225174", new Object[]{this, call, response});
                    return;
                }
                // Any delivered response counts as success; the response body is not inspected.
                IDiabloLogReportListener listener = iDiabloLogReportListener;
                if (listener != null) {
                    listener.onUploadSuccess();
                }
            }

            @Override // com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback
            public void onFailure(Call<MtopIeuMemberClientLogResponse> call, Throwable th) {
                ISurgeon iSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeon, "34221685")) {
                    iSurgeon.surgeon$dispatch("34221685", new Object[]{this, call, th});
                    return;
                }
                IDiabloLogReportListener listener = iDiabloLogReportListener;
                if (listener != null) {
                    // The failure reason is not passed on: the listener always receives null here.
                    listener.onUploadFailed(null);
                }
            }
        });
    }
}
