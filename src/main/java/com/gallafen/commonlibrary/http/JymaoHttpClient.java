/*
 * Wraps AsyncHttpClient to send the app's API requests, through two lazily created singletons that
 * each own a separate client and cookie store. The main request paths build a four-field form:
 * data holds the Gson JSON of the caller's map encrypted by SecurityHelper, alongside a generated
 * requestId, appKey from appId and a version. The doPost overloads funnel into the six-argument
 * doPost, which posts asynchronously and returns the requestId while the JymHttpHandler receives
 * the outcome. The doPostSync variants send the same form with a blocking execute on the shared
 * HttpClient and parse BaseResponse themselves. Before sending, the URL goes through
 * HttpDNSClient.getTargetUrl and an ssids cookie is added for the target's parent domain. Every
 * method except the constructor first asks InstrumentAPI whether a replacement is registered under
 * its key and, if so, passes its arguments to surgeon$dispatch instead of running its own body.
 */
package com.gallafen.commonlibrary.http;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gallafen.base.common.CommonUtil;
import com.gallafen.commonlibrary.cookie.CookieDbUtil;
import com.gallafen.commonlibrary.cookie.CookieDto;
import com.gallafen.commonlibrary.cookie.SsidsUtil;
import com.gallafen.commonlibrary.http.httpdns.HttpDNSClient;
import com.gallafen.commonlibrary.http.httpdns.HttpRequstInfo;
import com.gallafen.commonlibrary.log.LogUtil;
import com.gallafen.commonlibrary.utils.IdGenerator;
import com.gallafen.commonlibrary.utils.StringRegular;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import app.GlobalContext;
import app.security2.SecurityHelper;
import holder.ValueHolder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class JymaoHttpClient {
    /**
     * Each method reads this into a local once, so the support check and the dispatch call act on
     * the same object.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Sent as the version field by doPostSync and by the doPost overloads that take no version;
     * httpGet and httpPost also send it.
     */
    public static final String DEFAULT_VERSION = "1";
    private static final String TAG = "JymaoHttpClient";
    /**
     * Instance returned by getJymHttpInstance; kept apart from logInstance so headers and cookies
     * set on one client never reach the other.
     */
    private static JymaoHttpClient jymInstance;
    private static JymaoHttpClient logInstance;
    /**
     * Sent as appKey in every form and parameter set built here; setAppId changes it for this
     * instance only.
     */
    private String appId = "jiaoyimao_app";
    /**
     * The single underlying client for this instance; the sync paths reach its inner HttpClient,
     * so both paths share one cookie store and one set of settings.
     */
    private AsyncHttpClient asyncHttpClient;

    private JymaoHttpClient() {
        asyncHttpClient = new AsyncHttpClient();
    }

    /**
     * Returns null without touching the store when the database holds no cookies; otherwise
     * returns the client's own store object after refilling it.
     */
    public static CookieStore getCookieSotreForDb(Context context, DefaultHttpClient httpClient, String host){
        ISurgeon surgeonFlag = $surgeonFlag;
        if (InstrumentAPI.support(surgeonFlag, "1921334626")) {
            return (CookieStore) surgeonFlag.surgeon$dispatch("1921334626",
                new Object[]{
                    context,httpClient,host
                });
        }
        CookieStore cookieStore = httpClient.getCookieStore();
        ArrayList<CookieDto> cookieList = CookieDbUtil.getAllCookies(context);
        if(cookieList == null || cookieList.size() == 0){
            return null;
        }
        // Clears the store before copying, so afterwards it holds only database cookies, not
        // cookies collected earlier by this client.
        cookieStore.clear();
        for(int i=0;i<cookieList.size(); i++){
            BasicClientCookie basicClientCookie = new BasicClientCookie(cookieList.get(i).getName(), cookieList.get(i).getValue());
            basicClientCookie.setVersion(cookieList.get(i).getVersion());
            // The stored domain is replaced by the given host, so each cookie matches requests to
            // that host even if it was saved for a name. For example, a cookie kept for a host
            // name becomes valid for the IP passed in by doPost.
            basicClientCookie.setDomain(host);
            basicClientCookie.setPath(cookieList.get(i).getPath());
            basicClientCookie.setExpiryDate(cookieList.get(i).getExpiryDate());
            cookieStore.addCookie(basicClientCookie);
        }
        return cookieStore;
    }

    /**
     * Creates the instance on first call and returns the same object afterwards, unless a
     * replacement is registered.
     */
    public static JymaoHttpClient getJymHttpInstance() {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (InstrumentAPI.support(surgeonFlag, "804824932")) {
            return (JymaoHttpClient) surgeonFlag.surgeon$dispatch("804824932", new Object[0]);
        } else if (jymInstance == null) {
            jymInstance = new JymaoHttpClient();
        }
        return jymInstance;
    }

    public static JymaoHttpClient getLogHttpInstance() {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (InstrumentAPI.support(surgeonFlag, "75180586")) {
            return (JymaoHttpClient) surgeonFlag.surgeon$dispatch("75180586", new Object[0]);
        } else if (logInstance == null) {
            logInstance = new JymaoHttpClient();
        }
        return logInstance;
    }

    private void logUrlPath(String tag, String url) {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (InstrumentAPI.support(surgeonFlag, "-868931276")) {
            surgeonFlag.surgeon$dispatch("-868931276", new Object[]{
                this,
                tag,
                url
            });
            return;
        }
        try {
            // Logs only the path part of the URL under a fixed tag. Any parse error is swallowed,
            // so logging never stops the request that called it.
            Log.e("AsyncHttpResponse", tag + " " + Uri.parse(url).getPath());
        } catch (Exception ignored) {
        }
    }

    private void setSsids(String url) {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (InstrumentAPI.support(surgeonFlag, "-1130860124")) {
            surgeonFlag.surgeon$dispatch("-1130860124", new Object[]{
                this,
                url
            });
            return;
        }
        // Rebuilt on every request, so the cookie always carries the current value from SsidsUtil.
        String ssids = SsidsUtil.getSsids();
        BasicClientCookie basicClientCookie = new BasicClientCookie("ssids", ssids);
        String host = null;
        try {
            host = new URL(url).getHost();
        } catch (MalformedURLException e) {
            LogUtil.e(e);
            return;
        }
        // Widens the cookie to the parent domain, e.g. host "m.example.com" gives ".example.com".
        // A url that does not parse is skipped; its host must contain a dot, or substring receives -1.
        String domain = host.substring(host.indexOf("."), host.length());
        LogUtil.d("ssids domain = " + domain + ", value = " + ssids);
        basicClientCookie.setDomain(domain);
        // Goes through setCookies, so the cookie lands in the same store the next request reads.
        setCookies(basicClientCookie);
    }

    private void uploadException(String url, Exception exc) {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (InstrumentAPI.support(surgeonFlag, "-1278959568")) {
            surgeonFlag.surgeon$dispatch("-1278959568", new Object[]{
                this,
                url,
                exc
            });
            return;
        }
        // Wraps the URL and the message in a RequestException with code -1 so the failure is
        // logged as one error entry.
        LogUtil.e(new RequestException(-1, "url = " + url + ",msg= " + exc.getMessage()));
    }

    public String doGet(String url, Map<String, Object> map, JymHttpHandler jymHttpHandler) {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (!InstrumentAPI.support(surgeonFlag, "-189609352")) {
            BaseRequest baseRequest = new BaseRequest();
            baseRequest.setAppKey(this.appId);
            // Concatenating with an empty string turns the numeric id into the String returned to
            // the caller.
            String requestId = "" + IdGenerator.getBigIntId();
            baseRequest.setRequestId(requestId);
            // The map is serialized to JSON first and then encrypted, so the server receives only
            // ciphertext in data.
            baseRequest.setData(SecurityHelper.staticEncrypt(new Gson().toJson(map)));
            baseRequest.setVersion(DEFAULT_VERSION);
            LogUtil.d(TAG, "httpGet url=" + url + ",getJson appid=" + this.appId + " ,secrt=" + "" + ",params=" + map);
            // Stores the call details on the handler under type 1 with DEFAULT_VERSION and no
            // Context, then returns the requestId.
            jymHttpHandler.setHttpRequstInfo(new HttpRequstInfo(1, DEFAULT_VERSION, map, this, null));
            return requestId;
        }
        return (String) surgeonFlag.surgeon$dispatch("-189609352", new Object[]{
            this,
            url,
            map,
            jymHttpHandler
        });
    }

    public void doGetForWeex(String url, Map map, String version, ResponseHandlerInterface responseHandler, boolean flag) {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (InstrumentAPI.support(surgeonFlag, "847604455")) {
            surgeonFlag.surgeon$dispatch("847604455", new Object[]{
                this,
                url,
                map,
                version,
                responseHandler,
                flag
            });
            return;
        }
        // The id is built here because it is only sent when the request parameters are created
        // below.
        String requestId = "" + IdGenerator.getBigIntId();
        // The map goes into RequestParams unencrypted. version, appKey and requestId are added
        // beside it, and the JSON streamer sends all of them as one JSON body.
        RequestParams requestParams = new RequestParams(map);
        requestParams.put("version", version);
        requestParams.put("appKey", this.appId);
        requestParams.put("requestId", requestId);
        requestParams.setUseJsonStreamer(true);
        // The context argument is null, so cancel(Context) cannot target this request.
        this.asyncHttpClient.get(null, url, new Header[]{new UserHeader("Content-Type", "application/json"), new UserHeader("Accept", "application/json")}, requestParams, responseHandler);
    }

    public String doPost(String url, Map<String, Object> map, JymHttpHandler jymHttpHandler) {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (!InstrumentAPI.support(surgeonFlag, "-1102026014")) {
            // Same as doPost(null, url, map, DEFAULT_VERSION, handler); the request carries no
            // Context.
            return doPost(null, url, map, DEFAULT_VERSION, jymHttpHandler);
        }
        return (String) surgeonFlag.surgeon$dispatch("-1102026014", new Object[]{
            this,
            url,
            map,
            jymHttpHandler
        });
    }

    public void doPostForWeex(String url, Map map, String version, ResponseHandlerInterface responseHandler, boolean flag) {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (!InstrumentAPI.support(surgeonFlag, "-329668291")) {
            String requestId = "" + IdGenerator.getBigIntId();
            // The JSON body holds only the map. version, appKey and requestId reach the server
            // only through the fallback in the catch, used when StringEntity throws
            // UnsupportedCharsetException; its form params are built there, as RequestParams
            // takes string values only and the map may hold numbers.
            String json = new Gson().toJson(map, Map.class);
            try {
                StringEntity stringEntity = new StringEntity(json, "UTF-8");
                // Posts the raw map JSON, not encrypted, with content type application/json; the
                // outcome reaches responseHandler asynchronously.
                this.asyncHttpClient.post(null, url, stringEntity, "application/json", responseHandler);
            } catch (UnsupportedCharsetException e) {
                RequestParams requestParams = new RequestParams(map);
                requestParams.put("version", version);
                requestParams.put("appKey", this.appId);
                requestParams.put("requestId", requestId);
                requestParams.setUseJsonStreamer(true);
                this.asyncHttpClient.post(null, url, null, requestParams, "application/json", responseHandler);
            }
        } else {
            surgeonFlag.surgeon$dispatch("-329668291", new Object[]{
                this,
                url,
                map,
                version,
                responseHandler,
                flag
            });
        }
    }

    public HttpResponse doPostSync(String url, Map<String, Object> map, JymHttpHandler jymHttpHandler) {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (!InstrumentAPI.support(surgeonFlag, "338788168")) {
            // Serializes the map and hands it to the String overload, so both follow the same
            // encrypt, send and parse path.
            return doPostSync(url, new Gson().toJson(map), jymHttpHandler);
        }
        return (HttpResponse) surgeonFlag.surgeon$dispatch("338788168", new Object[]{
            this,
            url,
            map,
            jymHttpHandler
        });
    }

    @Deprecated
    public String httpGet(String url, Map<String, Object> map, JymHttpHandler jymHttpHandler) {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (!InstrumentAPI.support(surgeonFlag, "-2127955301")) {
            BaseRequest baseRequest = new BaseRequest();
            baseRequest.setAppKey(this.appId);
            String requestId = "" + IdGenerator.getBigIntId();
            baseRequest.setRequestId(requestId);
            baseRequest.setData(SecurityHelper.staticEncrypt(new Gson().toJson(map)));
            baseRequest.setVersion(DEFAULT_VERSION);
            LogUtil.d(TAG, "httpGet url=" + url + ",getJson appid=" + this.appId + " ,secrt=" + "" + ",params=" + map);
            // baseRequest is passed where the client takes request params, so its fields become
            // the query string; the outcome reaches the handler asynchronously.
            this.asyncHttpClient.get(url, baseRequest, jymHttpHandler.getHandler());
            return requestId;
        }
        return (String) surgeonFlag.surgeon$dispatch("-2127955301", new Object[]{
            this,
            url,
            map,
            jymHttpHandler
        });
    }

    @Deprecated
    public String httpPost(Context context, String url, Map<String, Object> map, JymHttpHandler jymHttpHandler) {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (InstrumentAPI.support(surgeonFlag, "-647453913")) {
            return (String) surgeonFlag.surgeon$dispatch("-647453913", new Object[]{
                this,
                context,
                url,
                map,
                jymHttpHandler
            });
        }
        LogUtil.i(url);
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setAppKey(this.appId);
        String requestId = "" + IdGenerator.getBigIntId();
        baseRequest.setRequestId(requestId);
        String encrypted = SecurityHelper.staticEncrypt(new Gson().toJson(map));
        baseRequest.setData(encrypted);
        baseRequest.setVersion(DEFAULT_VERSION);
        LogUtil.d(TAG, "httpPost url=" + url + ",getJson appid=" + this.appId + " ,enStr=" + encrypted + ",params=" + map);
        // The requestId is set on the handler before posting, so callbacks can match it even if
        // the response arrives quickly.
        jymHttpHandler.setRequestId(requestId);
        // Posting with a Context tags the request so that cancel(context) can stop it; without
        // one, that overload is used and the request cannot be cancelled by context.
        if (context != null) {
            this.asyncHttpClient.post(context, url, baseRequest, jymHttpHandler.getHandler());
        } else {
            this.asyncHttpClient.post(url, baseRequest, jymHttpHandler.getHandler());
        }
        return requestId;
    }

    @Deprecated
    public void httpPostNoSign(String url, Map<String, Object> map) {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (!InstrumentAPI.support(surgeonFlag, "-1562560751")) {
            this.asyncHttpClient.addHeader("Cookie", "Cookie");
            RequestParams requestParams = new RequestParams();
            // Each value is sent as its toString(); a null value throws NullPointerException here
            // before anything is sent.
            for (String key : map.keySet()) {
                requestParams.add(key, map.get(key).toString());
            }
            // Both callbacks return at once unless a replacement is registered, so the response is
            // dropped.
            this.asyncHttpClient.post(url, requestParams, new TextHttpResponseHandler() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ISurgeon surgeonFlag = $surgeonFlag;
                    if (!InstrumentAPI.support(surgeonFlag, "265965100")) {
                        return;
                    }
                    surgeonFlag.surgeon$dispatch("265965100", new Object[]{
                        this,
                        statusCode,
                        headers,
                        responseString,
                        throwable
                    });
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ISurgeon surgeonFlag = $surgeonFlag;
                    if (!InstrumentAPI.support(surgeonFlag, "1404798416")) {
                        return;
                    }
                    surgeonFlag.surgeon$dispatch("1404798416", new Object[]{
                        this,
                        statusCode,
                        headers,
                        responseString
                    });
                }
            });
            return;
        }
        surgeonFlag.surgeon$dispatch("-1562560751", new Object[]{
            this,
            url,
            map
        });
    }

    /**
     * Adds to the cookie store of the inner DefaultHttpClient and sets that same store back on the
     * async client, so both sync and async requests send the cookie. A cookie with the same name,
     * domain and path replaces the earlier one in a standard HttpClient store.
     */
    public void setCookies(BasicClientCookie basicClientCookie) {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (!InstrumentAPI.support(surgeonFlag, "-86815986")) {
            CookieStore cookieStore = getHttpClient().getCookieStore();
            cookieStore.addCookie(basicClientCookie);
            this.asyncHttpClient.setCookieStore(cookieStore);
            return;
        }
        surgeonFlag.surgeon$dispatch("-86815986", new Object[]{
            this,
            basicClientCookie
        });
    }

    /**
     * Delegates with DEFAULT_VERSION and no headers; the Context lets cancel(context) stop the
     * request later.
     */
    public String doPost(Context context, String url, Map<String, Object> map, JymHttpHandler jymHttpHandler) {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (!InstrumentAPI.support(surgeonFlag, "2054695108")) {
            return doPost(context, url, map, DEFAULT_VERSION, jymHttpHandler);
        }
        return (String) surgeonFlag.surgeon$dispatch("2054695108", new Object[]{
            this,
            context,
            url,
            map,
            jymHttpHandler
        });
    }

    /**
     * Blocks the calling thread until the response is read. It reports the result to the handler
     * and also returns the raw HttpResponse, which is null when the request never ran.
     */
    public HttpResponse doPostSync(String url, String paramsJson, JymHttpHandler jymHttpHandler) {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (!InstrumentAPI.support(surgeonFlag, "-1779219467")) {
            logUrlPath("doPostSync1", url);
            String requestId = "" + IdGenerator.getBigIntId();
            // May return a URL whose host differs from the original, such as an IP; the original
            // url is still used below for the Host header and for failure reports.
            String targetUrl = HttpDNSClient.getTargetUrl(url);
            String encrypted = SecurityHelper.staticEncrypt(paramsJson);
            LogUtil.d(TAG, "doPostSync url=" + url + ",getJson appid=" + this.appId + " ,enStr=" + encrypted + ",params=" + paramsJson);
            // Runs before the empty-url check, so the ssids cookie is added even for a call that
            // then fails.
            setSsids(targetUrl);
            HttpPost httpPost = new HttpPost(targetUrl);
            HttpResponse response = null;
            // An empty url reports failure with code -1 and returns null before any form is built
            // or sent.
            if (TextUtils.isEmpty(url)) {
                jymHttpHandler.onFail(-1, new Exception("server response Fail"), "");
                return null;
            }
            ArrayList formParams = new ArrayList();
            // Form order is data, requestId, appKey, version; the version is always
            // DEFAULT_VERSION in this overload.
            formParams.add(new BasicNameValuePair("data", encrypted));
            formParams.add(new BasicNameValuePair("requestId", requestId));
            formParams.add(new BasicNameValuePair("appKey", this.appId));
            formParams.add(new BasicNameValuePair("version", DEFAULT_VERSION));
            // Stays empty if parsing fails before the original host is read, so a failure report
            // can pass an empty host to HttpDNSClient.
            String host = "";
            try {
                // Parsing the target throws MalformedURLException for a bad target before anything
                // is sent; as a subclass of IOException, it reaches the IOException branch below.
                new URL(targetUrl).getHost();
                host = new URL(url).getHost();
                // Sends the original host name, so when targetUrl points at an IP the server still
                // sees the name that was asked for.
                httpPost.setHeader("Host", host);
                httpPost.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));
                // Runs synchronously on the async client's inner HttpClient, so its cookie store,
                // including the ssids cookie, applies here.
                response = this.asyncHttpClient.getHttpClient().execute(httpPost);
                int statusCode = response.getStatusLine().getStatusCode();
                // Any status other than 200 is reported with that status code, and the body is not
                // read.
                if (statusCode != 200) {
                    LogUtil.e(TAG, "doPostSync failed:" + response.getStatusLine());
                    jymHttpHandler.onFail(statusCode, new Exception("server response Fail"), "");
                } else {
                    // Reads the whole body into a String, consuming the entity; the returned
                    // response cannot be read again.
                    String responseBody = EntityUtils.toString(response.getEntity());
                    BaseResponse baseResponse = new Gson().fromJson(responseBody, BaseResponse.class);
                    // The handler gets onSuc only when BaseResponse says success. It receives the
                    // server's stateCode, not the HTTP status, along with the parsed data and the
                    // raw body.
                    if (!baseResponse.getIsSucc() || jymHttpHandler == null) {
                        if (jymHttpHandler != null) {
                            jymHttpHandler.onFail(statusCode, new Exception("app server response Fail"), responseBody);
                        }
                    } else {
                        jymHttpHandler.onSuc(baseResponse.getStateCode(), response.getAllHeaders(), baseResponse, baseResponse.getData(), responseBody);
                    }
                    LogUtil.d(TAG, "doPostSync suc:" + responseBody);
                }
            } catch (UnsupportedEncodingException e) {
                uploadException(url, e);
                if (jymHttpHandler != null) {
                    jymHttpHandler.onFail(-1, e, "");
                }
            } catch (ClientProtocolException e) {
                uploadException(url, e);
                if (jymHttpHandler != null) {
                    jymHttpHandler.onFail(-1, e, "");
                }
            } catch (IOException e) {
                // With the network up, the failure is logged and the original host is reported to
                // HttpDNSClient; with it down, the error is only logged, since the host is not at
                // fault.
                if (CommonUtil.isNetworkAvailable(GlobalContext.getInstance().getApplication())) {
                    uploadException(url, e);
                    HttpDNSClient.setUnableHostSet(host, url);
                } else {
                    LogUtil.e(TAG, e.getMessage());
                }
                if (jymHttpHandler != null) {
                    jymHttpHandler.onFail(-1, e, "");
                }
            } catch (JsonSyntaxException e) {
                uploadException(url, e);
                HttpDNSClient.setUnableHostSet(host, url);
                if (jymHttpHandler != null) {
                    jymHttpHandler.onFail(-1, e, "");
                }
            } catch (Exception e) {
                uploadException(url, e);
                if (jymHttpHandler != null) {
                    jymHttpHandler.onFail(-1, e, "");
                }
            }
            // On a 200 response the entity has already been consumed, and on a thrown error the
            // value may still be null.
            return response;
        }
        return (HttpResponse) surgeonFlag.surgeon$dispatch("-1779219467", new Object[]{
            this,
            url,
            paramsJson,
            jymHttpHandler
        });
    }

    public String doPost(Context context, String url, Map<String, Object> map, String version, JymHttpHandler jymHttpHandler) {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (!InstrumentAPI.support(surgeonFlag, "733084046")) {
            LogUtil.i(url);
            // Passing null headers lets the six-argument doPost decide the Host header from the
            // resolved target.
            return doPost(context, url, map, null, version, jymHttpHandler);
        }
        return (String) surgeonFlag.surgeon$dispatch("733084046", new Object[]{
            this,
            context,
            url,
            map,
            version,
            jymHttpHandler
        });
    }

    /**
     * Returns the requestId at once; the response reaches jymHttpHandler.getHandler()
     * asynchronously.
     */
    public String doPost(Context context, String url, Map<String, Object> map, Header[] headers, String version, JymHttpHandler jymHttpHandler) {
        Header[] requestHeaders;
        ISurgeon surgeonFlag = $surgeonFlag;
        if (!InstrumentAPI.support(surgeonFlag, "-123872444")) {
            LogUtil.i(url);
            BaseRequest baseRequest = new BaseRequest();
            baseRequest.setAppKey(this.appId);
            String requestId = "" + IdGenerator.getBigIntId();
            baseRequest.setRequestId(requestId);
            String json = new Gson().toJson(map);
            // Logs the plaintext JSON before encryption.
            LogUtil.d(TAG, "enStr=" + json);
            String encrypted = SecurityHelper.staticEncrypt(json);
            baseRequest.setData(encrypted);
            baseRequest.setVersion(version);
            LogUtil.d(TAG, "httpPost url=" + url + ",getJson appid=" + this.appId + " ,enStr=" + encrypted + ",params=" + map);
            jymHttpHandler.setRequestId(requestId);
            // Records type 1, the version, the map, this client and the context on the handler, so
            // the call can be rebuilt from them later.
            jymHttpHandler.setHttpRequstInfo(new HttpRequstInfo(1, version, map, this, context));
            String targetUrl = HttpDNSClient.getTargetUrl(url);
            // Caller-supplied headers are used unchanged, so no IP check, cookie loading or Host
            // header is done for them.
            if (headers == null) {
                try {
                    String host = new URL(targetUrl).getHost();
                    // Target resolved to a bare IP: relax cookie policy, restore stored cookies and send the original host name
                    if (StringRegular.hostIsIp(host)) {
                        ((DefaultHttpClient) this.asyncHttpClient.getHttpClient()).getParams()
                                .setParameter("http.protocol.cookie-policy", "easy");
                        // Loads cookies from the database stamped with the IP as domain, so the
                        // easy cookie policy and the store both match the IP address used for the
                        // connection.
                        this.asyncHttpClient.setCookieStore(getCookieSotreForDb(GlobalContext.getInstance().getApplication(), (DefaultHttpClient) this.asyncHttpClient.getHttpClient(), host));
                        // The Host header carries the original name, e.g. url host
                        // "api.example.com" while the connection goes to the IP from targetUrl.
                        requestHeaders = new Header[]{new UserHeader("Host", new URL(url).getHost())};
                    } else {
                        requestHeaders = headers;
                    }
                } catch (MalformedURLException e) {
                    // A malformed target falls back to the null headers, and the post below is
                    // still attempted.
                    LogUtil.d(TAG, e.getMessage());
                    requestHeaders = headers;
                }
            } else {
                requestHeaders = headers;
            }
            // Must run before post so the ssids cookie is already in the store the request reads.
            setSsids(targetUrl);
            // A null content type lets the client use its default form encoding for baseRequest;
            // the Context tags the request for cancel(context).
            this.asyncHttpClient.post(context, targetUrl, requestHeaders, baseRequest, null, jymHttpHandler.getHandler());
            logUrlPath("doPost", url);
            return requestId;
        }
        return (String) surgeonFlag.surgeon$dispatch("-123872444", new Object[]{
            this,
            context,
            url,
            map,
            headers,
            version,
            jymHttpHandler
        });
    }

    /**
     * Blocks like the other doPostSync but does not use a handler. The returned holder has flag
     * set from isSucc, version set from the server stateCode or the HTTP status, and value parsed
     * only on success. On a thrown error the holder comes back with whatever fields were set
     * before the failure.
     */
    public <T> ValueHolder<T> doPostSync(String url, Map<String, Object> map, Type type) {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (!InstrumentAPI.support(surgeonFlag, "-719106653")) {
            logUrlPath("doPostSync2", url);
            String json = new Gson().toJson(map);
            String bigIntId = String.valueOf(IdGenerator.getBigIntId());
            String host = "";
            // host is still empty at this point, so requestId equals the numeric id as a string.
            String requestId = host + bigIntId;
            String targetUrl = HttpDNSClient.getTargetUrl(url);
            String encrypted = SecurityHelper.staticEncrypt(json);
            LogUtil.d(TAG, "doPostSync url=" + url + ",getJson appid=" + this.appId + " ,enStr=" + encrypted + ",params=" + json);
            setSsids(targetUrl);
            HttpPost httpPost = new HttpPost(targetUrl);
            ArrayList formParams = new ArrayList();
            formParams.add(new BasicNameValuePair("data", encrypted));
            formParams.add(new BasicNameValuePair("requestId", requestId));
            formParams.add(new BasicNameValuePair("appKey", this.appId));
            formParams.add(new BasicNameValuePair("version", DEFAULT_VERSION));
            ValueHolder<T> valueHolder = new ValueHolder<>();
            try {
                // A malformed target throws into the IOException branch before the Host header or
                // body is set.
                new URL(targetUrl).getHost();
                host = new URL(url).getHost();
                httpPost.setHeader("Host", host);
                httpPost.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));
                HttpResponse response = this.asyncHttpClient.getHttpClient().execute(httpPost);
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode != 200) {
                    LogUtil.e(TAG, "doPostSync failed:" + response.getStatusLine());
                    // For a status other than 200, the HTTP status goes in version, e.g. 502, and
                    // flag and value are not set.
                    valueHolder.setVersion(statusCode);
                    if (response.getEntity() != null) {
                        // Consuming the unread body releases the connection back to the
                        // HttpClient's connection manager for reuse.
                        response.getEntity().consumeContent();
                    }
                } else {
                    String responseBody = EntityUtils.toString(response.getEntity());
                    BaseResponse baseResponse = new Gson().fromJson(responseBody, BaseResponse.class);
                    valueHolder.setFlag(baseResponse.getIsSucc());
                    valueHolder.setVersion(baseResponse.getStateCode());
                    if (baseResponse.getIsSucc()) {
                        // data is parsed into the caller's Type only when isSucc is true; a parse
                        // failure here goes to the JsonSyntaxException branch.
                        valueHolder.setValue(new Gson().fromJson(baseResponse.getData(), type));
                    }
                    LogUtil.d(TAG, "doPostSync suc:" + responseBody);
                }
            } catch (UnsupportedEncodingException e) {
                uploadException(url, e);
            } catch (ClientProtocolException e) {
                uploadException(url, e);
            } catch (IOException e) {
                if (CommonUtil.isNetworkAvailable(GlobalContext.getInstance().getApplication())) {
                    uploadException(url, e);
                    HttpDNSClient.setUnableHostSet(host, url);
                } else {
                    LogUtil.e(TAG, e.getMessage());
                }
            } catch (JsonSyntaxException e) {
                uploadException(url, e);
                HttpDNSClient.setUnableHostSet(host, url);
            } catch (Exception e) {
                uploadException(url, e);
            }
            return valueHolder;
        }
        return (ValueHolder) surgeonFlag.surgeon$dispatch("-719106653", new Object[]{
            this,
            url,
            map,
            type
        });
    }

    public void cancel(Context context) {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (!InstrumentAPI.support(surgeonFlag, "1438401362")) {
            // Cancels every request tagged with this Context, interrupting ones already running.
            this.asyncHttpClient.cancelRequests(context, true);
        } else {
            surgeonFlag.surgeon$dispatch("1438401362", new Object[]{
                this,
                context
            });
        }
    }

    public void cancelRequests(HttpContext httpContext) {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (!InstrumentAPI.support(surgeonFlag, "-933651549")) {
            // Cancels with interruption allowed, the same as cancel(Context).
            this.asyncHttpClient.cancelRequests(httpContext, true);
        } else {
            surgeonFlag.surgeon$dispatch("-933651549", new Object[]{
                this,
                httpContext
            });
        }
    }

    public Application getApplication() {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (!InstrumentAPI.support(surgeonFlag, "-741267867")) {
            return GlobalContext.getInstance().getApplication();
        }
        return (Application) surgeonFlag.surgeon$dispatch("-741267867", new Object[]{
            this
        });
    }

    public AsyncHttpClient getAsyncHttpClient() {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (!InstrumentAPI.support(surgeonFlag, "-164016113")) {
            return this.asyncHttpClient;
        }
        return (AsyncHttpClient) surgeonFlag.surgeon$dispatch("-164016113", new Object[]{
            this
        });
    }

    /**
     * The cast assumes the async client's inner client is a DefaultHttpClient; setCookies and
     * doPost rely on this to reach the cookie store and parameters.
     */
    public DefaultHttpClient getHttpClient() {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (!InstrumentAPI.support(surgeonFlag, "182920276")) {
            return (DefaultHttpClient) this.asyncHttpClient.getHttpClient();
        }
        return (DefaultHttpClient) surgeonFlag.surgeon$dispatch("182920276", new Object[]{
            this
        });
    }

    /**
     * Affects only this instance; requests already built keep the appKey they were given.
     */
    public void setAppId(String appId) {
        ISurgeon surgeonFlag = $surgeonFlag;
        if (!InstrumentAPI.support(surgeonFlag, "1035567456")) {
            this.appId = appId;
            return;
        }
        surgeonFlag.surgeon$dispatch("1035567456", new Object[]{
            this,
            appId
        });
    }
}
