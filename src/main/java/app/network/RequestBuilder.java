/*
 * Collects request fields into a PostBody through chained put and set calls, then turns them into
 * the JSON envelope and URL that RequestClient.execute posts. toJsonString wraps the body's data,
 * page and option with a fresh id and a client block of app, device and network details, read from
 * SessionInfo2 at call time. sendAsync runs execute on the AsyncTask thread pool and passes the
 * parsed response to a Callback2 on the main thread.
 */
package app.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.renlaro.sdk.NetworkManager;
import com.renlaro.sdk.adapter.network.PostBody;

import logging.Logger3;
import session.SessionInfo2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 请求构造器
 */
public class RequestBuilder {

    private String fullUrl;

    private String path;

    private String host;

    private final PostBody body = new PostBody();

    private final Context context = SessionInfo2.context;

    /**
     * Reads SessionInfo2.context directly, so a null context throws a NullPointerException that
     * the JSONException handler in buildRequestJson does not catch. That exception reaches
     * execute's catch and becomes a 408 networkError response.
     */
    private static JSONObject buildDeviceInfo() throws JSONException {
        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("brand", Build.BRAND);
        deviceInfo.put("model", Build.MODEL);
        deviceInfo.put("apiLevel", String.valueOf(Build.VERSION.SDK_INT));
        deviceInfo.put("packageName", SessionInfo2.context.getPackageName());
        deviceInfo.put("network", NetworkManager.getInstance(SessionInfo2.context).getNetworkTypeName());
        deviceInfo.put("mcc", NetworkManager.getInstance(SessionInfo2.context).getSimOperator());
        return deviceInfo;
    }

    public static JSONObject buildCommonParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("caller", "native");
        jsonObject.put("os", "android");
        jsonObject.put("ver", "3.4.5.3");
        jsonObject.put("ut", SessionInfo2.utdid);
        jsonObject.put("ex", buildDeviceInfo());
        return jsonObject;
    }

    private JSONObject buildRequestJson(PostBody body) {
        JSONObject paraJsonObject = new JSONObject();
        try {
            paraJsonObject.put("id", generateId());
            // The client block is stored as a JSON string nested inside the envelope, not as an
            // object.
            paraJsonObject.put("client", buildCommonParams().toJSONString());
            paraJsonObject.put("data", body.getData());
            // page and option are left out entirely when null, rather than sent as null.
            if (body.getPage() != null) {
                paraJsonObject.put("page", body.getPage());
            }
            if (body.getOption() != null) {
                paraJsonObject.put("option", body.getOption());
            }
        } catch (JSONException tr) {
            Logger3.logWarn(tr);
        }
        return paraJsonObject;
    }

    /**
     * Puts the current milliseconds in the high bits and 10 random bits below them. At 1000 ms
     * with a draw of 5, the id is 1000 << 10 | 5 = 1024005. Two ids made in the same millisecond
     * match whenever their draws match.
     */
    private long generateId() {
        Random random = new Random();
        long currentTime = System.currentTimeMillis();
        long id = currentTime;
        id <<= 10;
        id |= random.nextInt(1024) & 0x3FF;
        return id;
    }

    /**
     * 异步发送
     *
     * @param callback 回调
     */
    public void sendAsync(final Callback2<JSONObject> callback) {
        try {
            new AsyncTask<Void, Void, ApiResponse>() {
                @Override
                protected ApiResponse doInBackground(Void... voids) {
                    return RequestClient.getInstance().execute(RequestBuilder.this);
                }

                @Override
                protected void onPostExecute(ApiResponse response) {
                    // execute never returns null and sets an error on every failing path, so both
                    // branches can read the response directly.
                    if (response.isSuccess()) {
                        callback.onSuccess(response.getData());
                    } else {
                        callback.onFailure(response.getError().getCode(), response.getError().getMessage());
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Throwable e) {
            // Catches only failures to start the task. Errors thrown later inside the callbacks
            // are not caught here.
            Logger3.logInfo(e);
        }
    }

    public String getUrl() {
        String fullPath = fullUrl;
        if (!TextUtils.isEmpty(fullPath)) {
            return fullPath;
        } else {
            String host = this.host;
            String path = this.path;
            if (!TextUtils.isEmpty(path) && path.startsWith("/")) {
                return String.format("%s%s?df=adat&cver=%s&os=android", new Object[]{host, path, "3.4.5.3"});
            } else {
                return String.format("%s/%s?df=adat&cver=%s&os=android", new Object[]{host, path, "3.4.5.3"});
            }
        }
    }

    public RequestBuilder setHost(String host) {
        this.host = host;
        return this;
    }

    @Override
    public int hashCode() {
        List<Object> keys = new ArrayList<>();
        keys.add(host);
        keys.add(path);
        keys.add(body);
        return keys.hashCode();
    }

    public static RequestBuilder create() {
        return new RequestBuilder();
    }

    public String toJsonString() {
        return buildRequestJson(this.body).toJSONString();
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Each put method returns this so calls chain, and all of them write into the one PostBody
     * that toJsonString reads.
     */
    public RequestBuilder putString(String k, String v) {
        body.put(k, v);
        return this;
    }

    public RequestBuilder putBoolean(String k, Boolean v) {
        body.put(k, v);
        return this;
    }

    public RequestBuilder putLong(String k, Long v) {
        body.put(k, v);
        return this;
    }

    public RequestBuilder putInteger(String k, Integer v) {
        body.put(k, v);
        return this;
    }

    public RequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }
}
