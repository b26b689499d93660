/*
 * Runs on the main thread after AdatCallback sees a success code, and turns the response body into
 * the bridge callback's result. The body is parsed as JSON. When it holds data.result, the
 * callback gets success with that result as a JSON string. Otherwise it gets a failure with
 * state.msg and an MtopResponse built from the parent's api and version.
 */
package com.r2.diablo.arch.oblevio.commonpage.gateway.dataprovider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.maso.core.base.model.SecurityResponse;
import com.r2.diablo.arch.component.maso.core.retrofit.ResponseHolder;

import mtopsdk.mtop.domain.MtopResponse;

public class ResultDispatcher implements Runnable{
    final AdatCallback parent;
    final ResponseHolder holder;

    ResultDispatcher(AdatCallback parent, final ResponseHolder holder) {
        this.parent = parent;
        this.holder = holder;
    }

    @Override
    public void run() {
        SecurityResponse s = (SecurityResponse) holder.body();

        String responseStr = s.getResponseBody();
        JSONObject jsonObject = JSON.parseObject(responseStr);

        // Both data and data.result must be present; a data object without result falls through to
        // the state branch.
        if(jsonObject.containsKey("data")&&jsonObject.getJSONObject("data").containsKey("result")){
            String result = jsonObject.getJSONObject("data").getString("result");
            MtopResponse mtopResponse = new MtopResponse(parent.api, parent.version, "200", "SUCCESS::调用成功");
            // result is written out as JSON; a JSON object is parsed and written out again.
            parent.callback.onHandlerCallback(true, "success", toResultJson(jsonObject.getJSONObject("data")));
        } else {
            MtopResponse mtopResponse = new MtopResponse(parent.api, parent.version, "200", "SUCCESS::调用成功");
            int code = jsonObject.getJSONObject("state").getInteger("code");
            String msg = jsonObject.getJSONObject("state").getString("msg");
            parent.callback.onHandlerCallback(false, msg, mtopResponse);
        }
    }

    /**
     * Returns data.result as JSON text: a result string "{ \"a\" : 1 }" parses to an object and
     * comes back as {"a":1}, while "abc" throws inside parseObject and comes back from the last
     * line as "\"abc\"", a quoted JSON string.
     */
    private static String toResultJson(JSONObject data) {
        String result = data.getString("result");
        try {
            JSONObject object = JSON.parseObject(result);
            if (object != null) {
                return object.toJSONString();
            }
        } catch (RuntimeException e) {
            // result does not hold a JSON object
        }
        // Serializes the raw value instead of the getString text, so a number or array keeps its
        // JSON form.
        return JSON.toJSONString(data.get("result"));
    }
}
