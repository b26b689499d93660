/*
 * Runs on the main thread after PageCallback sees a success code, and passes the body to the page
 * listener. When the parsed body has data.result, onSuccess receives that result, rewritten as
 * compact JSON if it is a JSON object. Otherwise onError receives state.code and state.msg. In
 * both branches the MtopResponse carries the parent's api, the request builder's version and
 * status 200.
 */
package com.r2.diablo.arch.oblevio.commonpage.gateway.dataprovider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.maso.core.base.model.SecurityResponse;
import com.r2.diablo.arch.component.maso.core.retrofit.ResponseHolder;

import mtopsdk.mtop.domain.MtopResponse;

public class ResultTask implements Runnable {
    final PageCallback parent;
    final ResponseHolder holder;

    ResultTask(PageCallback parent, final ResponseHolder holder) {
        this.parent = parent;
        this.holder = holder;
    }

    @Override
    public void run() {
        SecurityResponse s = (SecurityResponse) holder.body();

        String responseStr = s.getResponseBody();
        JSONObject jsonObject = JSON.parseObject(responseStr);

        // A missing data, or a data without result, takes the state branch.
        if (jsonObject.containsKey("data") && jsonObject.getJSONObject("data").containsKey("result")) {
            String result = jsonObject.getJSONObject("data").getString("result");
            MtopResponse mtopResponse = new MtopResponse(parent.api, parent.requestBuilder.getVersion(), "200", "SUCCESS::调用成功");
            // result is parsed and written out again when it holds a JSON object; any other value is
            // passed on as it is.
            parent.listener.onSuccess(1, mtopResponse, rewriteResult(result));
        } else {
            MtopResponse mtopResponse = new MtopResponse(parent.api, parent.requestBuilder.getVersion(), "200", "SUCCESS::调用成功");
            // The state object must hold code, since the Integer from getInteger is unboxed into
            // an int.
            int code = jsonObject.getJSONObject("state").getInteger("code");
            String msg = jsonObject.getJSONObject("state").getString("msg");
            parent.listener.onError(code, mtopResponse, msg);
        }
    }

    /**
     * For example, "{ \"a\" : 1 }" comes back as {"a":1}, while "abc" throws inside parseObject
     * and is returned unchanged, as is any string for which parseObject gives null.
     */
    private static String rewriteResult(String result) {
        try {
            JSONObject parsed = JSON.parseObject(result);
            return parsed != null ? parsed.toJSONString() : result;
        } catch (RuntimeException e) {
            return result;
        }
    }
}
