/*
 * Answers requests that carry an ultronDataId with data from a mock service instead of the
 * network. GET requests take the id from exParams inside the data query parameter, other methods
 * take it from the form-encoded body. When the mock reply holds a data object, that object becomes
 * the response body with status 200; in every other case the request proceeds down the chain
 * unchanged.
 */
package com.r2.diablo.arch.oblevio.impl.interceptors;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.r2.diablo.arch.oblevio.impl.util.HttpUtil;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.Future;

import interceptor.Callback2;
import interceptor.Interceptor2;

public class ProxyInterceptor extends BaseInterceptor {

    private static final String REDIRECT_URL = "https://mock.example/api/v3/easymock/mockData";

    /**
     * Example: if the data parameter decodes to {"exParams":"{\"ultronDataId\":\"42\"}"}, the
     * result is REDIRECT_URL plus ?mockId=42; exParams is itself a JSON string, so it is parsed a
     * second time.
     */
    private String mockGetRequest(String url) {

        if(TextUtils.isEmpty(url)){
            return null;
        }

        // Cheap pre-check before any decoding; the name also appears literally inside a
        // URL-encoded query.
        if(!url.contains("ultronDataId")){
            return null;
        }

        String[] parts = url.split("data=");
        if (parts.length <= 1) {
            return null;
        }
        // Takes the text after the first data= up to the next ampersand, which is the raw encoded
        // value of that parameter.
        String queryParamString = parts[1].split("&")[0];
        String value2 = URLDecoder.decode(queryParamString);
        String mockurl = null;
        Map<String, String> map = JSON.parseObject(value2, new TypeReference<Map<String, String>>() {});
        if (map.containsKey("exParams")) {
            JSONObject exParamJsonObject = JSON.parseObject(map.get("exParams"));
            if (exParamJsonObject.containsKey("ultronDataId")) {
                mockurl = REDIRECT_URL + "?mockId=" + (String) exParamJsonObject.get("ultronDataId");
            }
        }

        return mockurl;
    }

    /**
     * Expects a body of the form data=<URL-encoded JSON>, and substring(5) strips the prefix.
     * Example: data {"ultronDataId":"7","ultronDataParam":"p"} gives
     * REDIRECT_URL?mockId=7&ultronDataParam=p, with the id read at the top level, unlike the GET
     * path.
     */
    private String mockPostRequest(Request request) {


        byte[] body = request.d();
        if (body == null) {
            return null;
        }
        String data = new String(body);

        String mockurl = null;

        Map<String, String> map;
        // A body too short for the prefix or not valid JSON throws here and yields null, so the
        // request goes to the network as usual.
        try {
            String value = URLDecoder.decode(data);
            map = JSON.parseObject(value.substring(5, value.length()), new TypeReference<Map<String, String>>() {});
        } catch (RuntimeException e) {
            return null;
        }
        if (map == null) {
            return null;
        }

        if (map.containsKey("ultronDataId")) {
            mockurl = REDIRECT_URL + "?mockId=" + map.get("ultronDataId");
            if (map.containsKey("ultronDataParam")) {
                mockurl += "&ultronDataParam=" + map.get("ultronDataParam");
            }
        }
        return mockurl;


    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    public Future intercept(Interceptor2.Chain chain) {
        Request request = chain.request();
        Callback2 callback = chain.callback();

        String url = request.q();
        String path = request.p().getPath();

        String remoteUrl = null;

        if ("GET".equals(request.k())) {
            remoteUrl = mockGetRequest(url);
        } else {
            remoteUrl = mockPostRequest(request);
        }
        
        if (!TextUtils.isEmpty(remoteUrl)) {
            Log.e("ProxyInterceptor", "remoteUrl = " + remoteUrl);

            String data = HttpUtil.fetch(remoteUrl, false);

            if (!TextUtils.isEmpty(data)) {
                JSONObject const_parse_data = JSON.parseObject(data);

                // Only the inner data object is returned to the caller, re-serialised as UTF-8;
                // without it the real request is sent.
                if (const_parse_data != null && const_parse_data.getJSONObject("data") != null) {

                    byte[] byteData = JSON.toJSONString(const_parse_data.getJSONObject("data")).getBytes(Charset.forName("utf-8"));

                    int length = byteData.length;
                    callback.onDataReceiveSize(0, length, d.a_2.j(byteData));

                    callback.onFinish(new DefaultFinishEvent(200));
                    // The mock data answers the request, so it is not passed on down the chain.
                    return null;
                }
            }
        }
        return chain.proceed(request, callback);
    }
}
