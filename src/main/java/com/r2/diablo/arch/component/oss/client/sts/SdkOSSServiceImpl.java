/*
 * Obtains temporary OSS credentials in two steps. requestToken exchanges appId and appSecret for a
 * ServToken, which is cached in mServToken and reused until it expires. Then requestAuthData or
 * requestAuthDataByPath posts that token with a fixed duration and parses the reply into a
 * ServAuth. All three requests go through syncRequestSec, which sends them with the security coder
 * built in the constructor and folds every outcome into a RequestResult. Request failures are
 * logged and returned to the caller as null.
 */
package com.r2.diablo.arch.component.oss.client.sts;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.maso.AdatPublicParams;
import com.r2.diablo.arch.component.maso.NetRequestManager;
import com.r2.diablo.arch.component.maso.SecureResponse;
import com.r2.diablo.arch.component.maso.core.network.net.Request;
import com.r2.diablo.arch.component.maso.core.network.net.Response;
import com.r2.diablo.arch.component.maso.core.security.ISecurityWSCoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.AppLog;

public class SdkOSSServiceImpl extends AbstractOssService {

    /**
     * Separate from the parent's private handler, so this class's keys are looked up only here.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * In seconds: 15 * 60 = 900, sent as the string "900" in the duration field of each auth
     * request.
     */
    public static final int DURATION = 15 * 60; //15分钟

    /**
     * Token shared by both credential methods. It is replaced only when missing or expired, and
     * becomes null again if a token request fails.
     */
    private ServToken mServToken;
    /**
     * Used by syncRequestSec for every request and by staticEncryptStringEx.
     */
    private ISecurityWSCoder securityWsCoder;

    /**
     * appId and appSecret are only handed to the coder and are not kept, so callers must pass them
     * again to the credential methods. The coder is bound to the host chosen at construction time.
     */
    public SdkOSSServiceImpl(Context context, String appId, String appSecret) {
        securityWsCoder = NetRequestManager.INSTANCE.buildSecurityWSCoder(context, appId, appSecret, getServiceDomain());
    }

    /**
     * Posts the token and duration to the tmp apply endpoint. A successful reply is expected to be
     * a JSON object whose "data" string is itself JSON for ServAuth to parse. A failed request is
     * logged and yields null.
     */
    private ServAuth requestAuthData(String appId, String token, long duration) {
        if (InstrumentAPI.support($surgeonFlag, "133315622")) {
            return (ServAuth) $surgeonFlag.surgeon$dispatch("133315622", new Object[]{this, appId, token,
                    Long.valueOf(duration)});
        }
        Map<String, Object> args = new HashMap<>();
        args.put("duration", String.valueOf(duration));
        args.put("token", token);
        // When AdatPublicParams returns null, the request below is sent without a body.
        JSON buildRequest = AdatPublicParams.buildRequest(appId, args);
        String url = getAuthSevice(appId);

        Request.Builder builder = new Request.Builder().url(url)
                .connectTimeout(10000).readTimeout(10000)
                .method("post")
                .addHeader("Charset", "UTF-8")
                .addHeader("Content-Type", "application/json; charset=utf-8");

        try {
            if (buildRequest != null) {
                // UTF-8 support is mandatory on the Java platform, so the catch below is not
                // expected to run; it rethrows unchecked.
                builder.body(buildRequest.toString().getBytes("utf-8"));
            }
            RequestResult rr = syncRequestSec(builder.build());
            if (rr.success) {
                JSONObject jsonObject = JSON.parseObject(rr.data);
                ServAuth auth = new ServAuth(jsonObject.getString("data"));
                return auth;
            } else {
                AppLog.log("requestAuthData fail: error code = " + rr.code + ", error msg = " + rr.message + ", dataStr = " + rr.data);
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    /**
     * Follows the same flow as requestAuthData, but against the path apply endpoint, and it also
     * sends appId in the body. The paths are added as "resList" only when pathList is non-null and
     * non-empty. An encoding failure here is ignored, and the request then goes out without a
     * body.
     */
    private ServAuth requestAuthDataByPath(String appId, String token, long duration, List<String> pathList) {
        if (InstrumentAPI.support($surgeonFlag, "1327800409")) {
            return (ServAuth) $surgeonFlag.surgeon$dispatch("1327800409", new Object[]{this, appId, token,
                    Long.valueOf(duration), pathList});
        }
        Map<String, Object> args = new HashMap<>();
        args.put("appId", appId);
        args.put("duration", String.valueOf(duration));
        args.put("token", token);
        if (pathList != null && pathList.size() > 0) {
            args.put("resList", pathList);
        }
        JSON buildRequest = AdatPublicParams.buildRequest(appId, args);
        String url = getAuthSeviceByPath(appId);

        Request.Builder builder = new Request.Builder().url(url)
                .connectTimeout(10000).readTimeout(10000)
                .method("post")
                .addHeader("Charset", "UTF-8")
                .addHeader("Content-Type", "application/json; charset=utf-8");

        if (buildRequest != null) {
            try {
                builder.body(buildRequest.toString().getBytes("utf-8"));
            } catch (UnsupportedEncodingException unused) {
                //ignore
            }
        }
        RequestResult rr = syncRequestSec(builder.build());
        if (rr.success) {
            JSONObject jsonObject = JSON.parseObject(rr.data);
            ServAuth auth = new ServAuth(jsonObject.getString("data"));
            return auth;
        }
        AppLog.log("requestAuthDataByPath fail: error code = " + rr.code + ", error msg = " + rr.message + ", dataStr = " + rr.data);
        return null;
    }

    /**
     * Exchanges appSecret for a token at the token endpoint. Unlike the auth requests, it sets no
     * timeouts and no headers. Any exception while parsing the reply yields null without a log
     * entry, while a failed request is logged before returning null.
     */
    private ServToken requestToken(String appId, String appSecret) {
        if (InstrumentAPI.support($surgeonFlag, "877799442")) {
            return (ServToken) $surgeonFlag.surgeon$dispatch("877799442", new Object[]{this, appId, appSecret});
        }
        String requestStr = null;
        Map<String, Object> args = new HashMap<>();
        args.put("appSecret", appSecret);
        JSON buildRequest = AdatPublicParams.buildRequest(appId, args);
        if (buildRequest != null) {
            requestStr = buildRequest.toString();
        }
        String url = getTokenSevice(appId);
        Request.Builder builder = new Request.Builder().url(url)
                .method("post");
        try {
            if (requestStr != null) {
                builder.body(requestStr.getBytes("utf-8"));
            }
            RequestResult rr = syncRequestSec(builder.build());
            if (rr.success) {
                try {
                    JSONObject jsonObject = JSON.parseObject(rr.data);
                    return new ServToken(jsonObject.getString("data"));
                } catch (Exception e) {
                    return null;
                }
            } else {
                AppLog.log("requestToken fail: error code = " + rr.code + ", error msg = " + rr.message + ", dataStr = " + rr.data);
                return null;
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Maps results exactly like syncRequestSec, but executes without the security coder.
     */
    private RequestResult syncRequest(Request request) {
        if (InstrumentAPI.support($surgeonFlag,
                "1056436072")) {
            return (RequestResult) $surgeonFlag.surgeon$dispatch(
                    "1056436072",
                    new Object[]{this, request});
        }
        RequestResult requestResult;
        try {
            final Response response = NetRequestManager.INSTANCE.execute(request);
            if (response == null) {
                // Code "-1" marks outcomes that carry no response code: no response at all, or an
                // IOException.
                return new RequestResult(false, "-1", "network error!", null);
            }
            if (!response.isSuccessful()) {
                requestResult = null;
            } else {
                final byte[] resbyte = response.bytes();
                if (resbyte != null) {
                    String dataStr = new String(resbyte, "utf-8");
                    requestResult = new RequestResult(true, "0", "success", dataStr);
                } else {
                    requestResult = null;
                }
            }
            if (requestResult == null) {
                requestResult = new RequestResult(false, String.valueOf(response.code()), "network error!", null);
            }
        } catch (IOException e) {
            requestResult = new RequestResult(false, "-1", e.getMessage(), null);
        }
        return requestResult;
    }

    /**
     * Maps the outcome of a secure request. A successful response with a body gives success with
     * code "0" and the body decoded as UTF-8. An unsuccessful response or a null body gives
     * failure with response.code() as text; for example, a response reporting 500 yields
     * RequestResult(false, "500", "network error!", null). An IOException gives code "-1" with its
     * message.
     */
    private RequestResult syncRequestSec(Request request) {
        if (InstrumentAPI.support($surgeonFlag,
                "340318109")) {
            return (RequestResult) $surgeonFlag.surgeon$dispatch(
                    "340318109",
                    new Object[]{this, request});
        }
        RequestResult requestResult;
        try {
            final SecureResponse response = NetRequestManager.INSTANCE.execute(request, securityWsCoder);
            if (response == null) {
                return new RequestResult(false, "-1", "network error!", null);
            }
            if (!response.isSuccessful()) {
                requestResult = null;
            } else {
                final byte[] resbyte = response.bytes();
                if (resbyte != null) {
                    String dataStr = new String(resbyte, "utf-8");
                    requestResult = new RequestResult(true, "0", "success", dataStr);
                } else {
                    requestResult = null;
                }
            }
            // Both the unsuccessful branch and the null-body branch end up here, so they produce
            // the same error result.
            if (requestResult == null) {
                requestResult = new RequestResult(false, String.valueOf(response.code()), "network error!", null);
            }
        } catch (IOException e) {
            requestResult = new RequestResult(false, "-1", e.getMessage(), null);
        }
        return requestResult;
    }

    @Override
    public ServAuth requestAuthCredential(String appId, String appSecret) {
        if (InstrumentAPI.support($surgeonFlag, "-2061377829")) {
            return (ServAuth) $surgeonFlag.surgeon$dispatch("-2061377829", new Object[]{this, appId, appSecret});
        }
        // A token is fetched only when none is cached or the cached one has expired. A failed
        // fetch stores null, so the next call tries again.
        if (mServToken == null || mServToken.isExpired()) {
            mServToken = requestToken(appId, appSecret);
        }
        if (mServToken != null) {
            // Always uses DURATION; callers cannot choose the credential lifetime.
            return requestAuthData(appId, mServToken.getToken(), DURATION);
        }
        return null;
    }

    @Override
    public ServAuth requestAuthCredentialByPath(String appId, String appSecret, List<String> pathList) {
        if (InstrumentAPI.support($surgeonFlag, "-1846283834")) {
            return (ServAuth) $surgeonFlag.surgeon$dispatch("-1846283834", new Object[]{this, appId, appSecret, pathList});
        }
        // Shares mServToken with requestAuthCredential, so a token obtained by either method
        // serves both.
        if (mServToken == null || mServToken.isExpired()) {
            mServToken = requestToken(appId, appSecret);
        }
        if (mServToken != null) {
            return requestAuthDataByPath(appId, mServToken.getToken(), DURATION, pathList);
        }
        return null;
    }

    @Override
    public String staticEncryptStringEx(String plainText) {
        if (InstrumentAPI.support($surgeonFlag,
                "-258807546")) {
            return (String) $surgeonFlag.surgeon$dispatch("-258807546", new Object[]{this, plainText});
        }
        if (securityWsCoder == null) {
            return plainText; // 如果没安全模块，就不加密
        }
        return securityWsCoder.staticEncryptStringEx("", plainText);
    }

    @Override
    public ServToken getToken() {
        if (InstrumentAPI.support($surgeonFlag, "-1406685179")) {
            return (ServToken) $surgeonFlag.surgeon$dispatch("-1406685179", new Object[]{this});
        }
        return mServToken;
    }


    /**
     * Outcome of one request. code is "0" on success, "-1" when there was no response or an
     * IOException, and otherwise the response code as text. data holds the body only on success.
     */
    public static class RequestResult {
        public final boolean success;
        public final String code;
        public final String message;
        public final String data;

        public RequestResult(boolean success, String code, String message, String data) {
            this.success = success;
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

}
