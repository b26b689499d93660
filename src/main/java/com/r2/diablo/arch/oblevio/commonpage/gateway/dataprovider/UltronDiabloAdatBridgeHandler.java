/*
 * Serves a web bridge call by turning its JSON arguments into a gateway request and sending it
 * asynchronously. The api name and optional version v pick the request path, and the bizParams
 * entries become string request data. AdatCallback later reports the outcome to the bridge
 * callback. The wvBridgeSource and name arguments are not read.
 */
package com.r2.diablo.arch.oblevio.commonpage.gateway.dataprovider;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.maso.core.base.model.SecurityResponse;
import com.r2.diablo.arch.component.maso.core.base.service.MasoXNGService;
import com.r2.diablo.arch.component.maso.core.retrofit.Call;
import com.r2.diablo.arch.oblevio.core.common.utils.TimeProfileUtil;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;

import java.util.Map;
import java.util.Set;

public class UltronDiabloAdatBridgeHandler {
    public static void handle(IWVBridgeSource wvBridgeSource,
                                   String name,
                                   JSONObject data,
                                   IWVBridgeHandler.Callback callback) {

        String api = data.getString("api");
        // Without a v key the version defaults to 1.0.0, but a v key whose value is null yields a
        // null version.
        String version = data.containsKey("v") ? data.getString("v") : "1.0.0";

        JSONObject parameters = new JSONObject();
        if (data.containsKey("bizParams")) {
            Set<Map.Entry<String, Object>> entrySet = data.getJSONObject("bizParams").entrySet();
            for (Map.Entry<String, Object> entry : entrySet) {
                Object value = entry.getValue();
                // Each value is sent as its toString text, so {"n":5,"b":true} becomes "5" and
                // "true", and null values stay as null entries.
                parameters.put(entry.getKey(), value == null ? null : value.toString());
            }
        }

        // For api a.b and version 1.0.0 the path is /api/a.b?df=adat&ver=1.0.0; neither part is
        // encoded.
        String url = "/api/" + api + "?df=adat&ver=" + version;
        DiabloAdatApiService apiService = MasoXNGService.INSTANCE.retrofit.create(url, DiabloAdatApiService.class);
        DiabloAdatApiRequest request = new DiabloAdatApiRequest();
        request.data.putAll(parameters);
        Call<SecurityResponse> call = apiService.ultronDiabloAdatRequest(request);
        // The timer starts just before enqueue, and AdatCallback stops it under the same key.
        TimeProfileUtil.start("adat-" + api, "begin request: " + api);
        call.enqueue(new AdatCallback(callback, api, version));
    }

}
