// Stand-in for the MTOP SDK's WindVane bridge (com.taobao.mtop): action "send" with
// {"api":..., "v":..., "data":{...}} sends the request through Mtop (on a worker thread) and answers
// the page with the server's ret and data.
package com.taobao.mtop;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MtopWVPlugin extends WVApiPlugin {
    @Override
    protected boolean execute(String action, String params, final WVCallBackContext callback) {
        if (!"send".equals(action)) {
            return false;
        }
        final MtopRequest request = new MtopRequest();
        try {
            JSONObject p = new JSONObject(params == null ? "{}" : params);
            for (MtopWVParamsFilter filter : MtopWVPluginRegister.FILTERS) {
                filter.filter(p);
            }
            request.setApiName(p.getString("api"));
            request.setVersion(p.optString("v", "1.0"));
            Object data = p.opt("data");
            request.setData(data == null ? "{}" : data.toString());
            request.setNeedEcode(p.optBoolean("ecode", false));
            request.setNeedSession(p.optBoolean("needLogin", false));
        } catch (JSONException e) {
            callback.error(new WVResult(WVResult.FAIL));
            return true;
        }
        new Thread(() -> {
            MtopResponse response = Mtop.instance(mContext).send(request, null);
            WVResult result = new WVResult(response.isApiSuccess() ? WVResult.SUCCESS : WVResult.FAIL);
            result.addData("ret", new JSONArray().put(response.getRetCode() + "::" + response.getRetMsg()));
            result.addData("data", response.getDataJsonObject());
            if (response.isApiSuccess()) {
                callback.success(result);
            } else {
                callback.error(result);
            }
        }, "MtopWVPlugin").start();
        return true;
    }
}
