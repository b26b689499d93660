/*
 * Runs a web page's callback-style POST after JymaoJsBridge queues it on a Handler. The JSON text
 * in data becomes a flat parameter map, and the relative url is joined to the app domain from
 * DomainUrls.getUrl. JymaoHttpClient then sends the request with a JsonPostCallback that keeps
 * this task, so ResultToastTask can later read functionName and jsonString and call the page back.
 */
package com.gallafen.mall.browser.jsinterface;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.common.stat.StatBuilder;
import com.gallafen.commonlibrary.DomainType;
import com.gallafen.commonlibrary.http.JymaoHttpClient;
import com.gallafen.commonlibrary.log.LogUtil;

import app.domain.DomainUrls;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DoPostWithCallbackTask implements Runnable {
    private static transient ISurgeon $surgeonFlag;
    final JymaoJsBridge bridge;
    final String url;
    final String data;
    final String functionName;
    final String jsonString;

    DoPostWithCallbackTask(JymaoJsBridge bridge, String url, String data, String functionName, String jsonString) {
        this.bridge = bridge;
        this.url = url;
        this.data = data;
        this.functionName = functionName;
        this.jsonString = jsonString;
    }

    @Override
    public void run() {
        ISurgeon surgeon = $surgeonFlag;
        // When InstrumentAPI accepts this method's key, the call goes to surgeon$dispatch and the
        // body below is skipped.
        if (InstrumentAPI.support(surgeon, "-1853422103")) {
            surgeon.surgeon$dispatch("-1853422103", new Object[]{this});
            return;
        }
        LogUtil.d("JymaoClient", "httpPostNocallback----" + url + "----" + data);
        JSONObject jsonObject = null;
        // Malformed data only records a stat event, which leaves params empty, and the POST still
        // goes out.
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e2) {
            StatBuilder.create("js_to_java_params_error").add("message", "doHttpPostNoCallback").add("k1", "data params is not a jsonString  " + data).commit();
        }
        final HashMap<String, Object> params = new HashMap<String, Object>();
        if (jsonObject != null) {
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                try {
                    Object value = jsonObject.get(key);
                    params.put(key, value);
                    LogUtil.d("JymaoClient", "key--" + key + "--value--" + value);
                } catch (JSONException e) {
                    StatBuilder.create("js_to_java_params_error").add("message", "doHttpPostNoCallback").add("k1", "data params not containts key, key = " + key + " ,data=" + data).commit();
                }
            }
        }
        if (url == null || !url.startsWith("/")) {
            return;
        }
        final String fullUrl = DomainUrls.getUrl(bridge.getContext(), DomainType.APP) + url;

        JymaoHttpClient.getJymHttpInstance().doPost(fullUrl, params,
                new JsonPostCallback(this, new ObjectTypeToken(this).getType(), fullUrl, params));
    }
}
