/*
 * Uploads local files to object storage in the background, first getting temporary credentials and
 * then building a shared OSSClient. uploadWithParams checks the file on the caller's thread and
 * hands doAsyncFileUpload to AsyncExecutor. That method gets or rebuilds the client through
 * getOssClient, asks the credentials provider for the bucket and object key, attaches callback
 * parameters and starts an asynchronous put. The client and provider are shared fields, and
 * getOssClient rebuilds the client whenever it is missing or the cached token has expired. The
 * provider's key and bucket lookups return null until createOssClient has obtained a grant, and
 * results reach the caller only through SdkOssCallback.
 */
package com.r2.diablo.arch.component.oss.client;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.thread.AsyncExecutor;

import config.OssRequestConfig;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.maso.AdatPublicParams;
import com.r2.diablo.arch.component.oss.client.sts.SdkOSSAuthCredentialsProvider;
import com.r2.diablo.arch.component.oss.client.sts.SdkOSSServiceImpl;
import com.r2.diablo.arch.component.oss.sdk.ClientException;
import com.r2.diablo.arch.component.oss.sdk.OSSClient;
import com.r2.diablo.arch.component.oss.sdk.ServiceException;
import com.r2.diablo.arch.component.oss.sdk.callback.OSSCompletedCallback;
import com.r2.diablo.arch.component.oss.sdk.callback.OSSProgressCallback;
import com.r2.diablo.arch.component.oss.sdk.internal.TaskHandle;
import com.r2.diablo.arch.component.oss.sdk.model.CallbackExt;
import com.r2.diablo.arch.component.oss.sdk.model.PutObjectRequest;
import com.r2.diablo.arch.component.oss.sdk.model.PutObjectResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SdkOSSClient {
    static final String TAG = "SdkOSSClient";

    private final String objectJsonTemplate = "\"object\":\"${object}\",\"size\":${size}";

    private Context appContext;
    /**
     * Volatile so the unlocked first check in getOssClient sees a client set by another thread; it
     * stays null until a credential request succeeds.
     */
    private volatile OSSClient ossClient;

    private String appId;
    private com.r2.diablo.arch.component.oss.client.sts.AbstractOssService ossService;

    private OssRequestConfig authConfig;

    /**
     * Created once by createOssClient and then kept; each later refresh calls
     * requestAuthCredential on this same instance.
     */
    volatile SdkOSSAuthCredentialsProvider credentialsProvider;

    /**
     * Keeps only the application context, which later reaches OSSClient from the background
     * thread; appSerect goes only to the service.
     */
    public SdkOSSClient(Context context, String appId, String appSerect) {
        this.appId = appId;
        this.appContext = context.getApplicationContext();
        this.ossService = new SdkOSSServiceImpl(context, appId, appSerect);
    }

    /**
     * A null config is ignored, so any earlier config stays in place; returns this for chaining.
     */
    public SdkOSSClient setAuthConfig(OssRequestConfig authConfig) {
        if (authConfig != null) {
            this.authConfig = authConfig;
        }
        return this;
    }

    /**
     * Creates a default config on first read, so callers never get null.
     */
    public OssRequestConfig getAuthConfig() {
        if (authConfig == null) {
            authConfig = new OssRequestConfig();
        }
        return authConfig;
    }

    public void upload(File file, String remote, String objectName, SdkOssCallback callback) {
        uploadWithParams(file, remote, objectName, null, null, callback);
    }

    /**
     * A missing file fails on the caller's thread before anything is queued. All other work,
     * including the credential request, runs on AsyncExecutor and reports later through callback.
     * params becomes the callback parameters, and vars are added last to the callback variables,
     * so they override defaults with the same key.
     */
    public void uploadWithParams(final File file, final String remote, final String objectName, Map<String, String> params, Map<String, String> vars, final SdkOssCallback callback) {
        if (file == null || !file.exists()) {
            String errMsg = "\u53c2\u6570\u9519\u8bef: file \u4e0d\u53ef\u7528";
            if (callback != null) {
                callback.onUploadFailure(objectName, new ClientException(errMsg), null);
            }
            return;
        }
        final Map<String, String> requestParams = params;
        final Map<String, String> requestVars = vars;
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                doAsyncFileUpload(appContext, file, remote, objectName, requestParams, requestVars, callback);
            }
        });
    }

    /**
     * Returns the put task, or null when no client or object key can be obtained; uploadWithParams
     * does not keep the handle.
     */
    private TaskHandle<PutObjectResult> doAsyncFileUpload(final Context context, final File file, String remote, String objectName, Map<String, String> params,
                                                          Map<String, String> vars, final SdkOssCallback callback) {
        // An empty objectName falls back to the file's own name, so a null name for /sdcard/a.png
        // gives a.png.
        if (TextUtils.isEmpty(objectName)) {
            objectName = file.getName();
        }
        final String objName = objectName;
        // This may wait while fresh credentials are requested; null means the request failed.
        OSSClient client = getOssClient(context);
        if (client == null) {
            String errMsg = "\u8bf7\u6c42token\u5931\u8d25";
            if (callback != null) {
                callback.onUploadFailure(objName, new ClientException(errMsg), null);
            }
            return null;
        }
        // credentialsProvider is set here because a non-null client is only built after
        // createOssClient assigns it. An empty remote uses the first granted entry, and otherwise
        // the first entry containing remote is used.
        final String object = credentialsProvider.genObjectKey(remote, objName);
        String bucket = credentialsProvider.getBucket();
        PutObjectRequest request = new PutObjectRequest(bucket, object, file.getAbsolutePath());
        // A null or empty key means no granted entry matched remote, and the request built above
        // is then dropped.
        if (TextUtils.isEmpty(object)) {
            String errMsg = "\u8fdc\u7aef\u8def\u5f84\u4e0d\u6b63\u786e\uff01\u8bf7\u786e\u8ba4\u76ee\u5f55\u662f\u5426\u5df2\u6388\u6743";
            if (callback != null) {
                callback.onUploadFailure(objName, new ClientException(errMsg), null);
            }
            return null;
        }
        // A null params map becomes an empty one, so on this path callback parameters and
        // variables are always attached.
        setCallbackParams(request, params == null ? new HashMap<String, String>() : params, vars);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // This uses float division, so 512 of 2048 bytes logs 25.0, and a zero totalSize
                // gives NaN or Infinity instead of throwing.
                logDebug(TAG, "doAsyncFileUpload", "percentage: " + (float)currentSize/totalSize*100);
                if (callback != null) {
                    callback.onUploadProgress(request.getObjectKey(), currentSize, totalSize);
                }
            }
        });
        TaskHandle<PutObjectResult> putTask = client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String serverCallResult = result.getServerCallbackReturnBody();
                logDebug(TAG, "doAsyncFileUpload", "upload succ: " + object + ",body: " + serverCallResult);
                // With a provider, the caller gets the public CDN URL built from the key, which is
                // null if the granted resource list is empty. Without one, it gets the server
                // callback body.
                if (credentialsProvider != null) {
                    String url = credentialsProvider.genPublishUrl(object);
                    if (callback != null) {
                        callback.onUploadSuccess(request.getObjectKey(), url);
                    }
                } else {
                    if (callback != null) {
                        callback.onUploadSuccess(request.getObjectKey(), serverCallResult);
                    }
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                logDebug(TAG, "doAsyncFileUpload", "upload failed: " + object + ",cex: " + (clientExcepion == null ? "null" : clientExcepion.getMessage()) + ",sex: " + (serviceException == null ? "null" : serviceException.getRawMessage()));
                if (callback != null) {
                    callback.onUploadFailure(request.getObjectKey(), clientExcepion, serviceException);
                }
            }
        });
        return putTask;
    }

    /**
     * The lock is the class object, so rebuilds are serialized across every SdkOSSClient instance.
     * The second check stops a thread that waited on the lock from rebuilding a client another
     * thread has just made.
     */
    private OSSClient getOssClient(Context context) {
        if (needsAuthRefresh()) {
            synchronized (SdkOSSClient.class) {
                if (needsAuthRefresh()) {
                    // A failed credential request stores null here, so the next upload tries
                    // again.
                    ossClient = this.createOssClient(context);
                }
            }
        }
        return ossClient;
    }

    private OSSClient createOssClient(Context context) {
        OssRequestConfig config = getAuthConfig();
        if (credentialsProvider == null) {
            credentialsProvider = new SdkOSSAuthCredentialsProvider(config.getAppId(), config.getAppSecret(), ossService, this);
        }
        // This replaces the cached grant. On failure the old grant stays in the provider, but no
        // client is returned.
        Boolean result = credentialsProvider.requestAuthCredential();
        if (!result) {
            return null;
        }
        // Static keys, the token and the timeout come from the config. The endpoint and live
        // tokens come from the provider, which the SDK queries through getFederationToken.
        OssRequestConfig.SearchFailed searchFailed = config.getClientConfig();
        settings.ClientConfiguration clientConfig = new settings.ClientConfiguration();
        clientConfig.setAccessKeyId(searchFailed.accessKeyId);
        clientConfig.setAccessKeySecret(searchFailed.accessKeySecret);
        clientConfig.setSecurityToken(searchFailed.securityToken);
        clientConfig.setAuthTimeout(searchFailed.authTimeout);
        return new OSSClient(context, credentialsProvider.getEndPoint(), credentialsProvider, clientConfig);
    }

    /**
     * True when no client exists or the cached token is within 300 seconds of expiry. With no
     * grant cached, only a missing client triggers a refresh.
     */
    private boolean needsAuthRefresh() {
        if (ossClient == null || (credentialsProvider != null && credentialsProvider.isTokenInvalid())) {
            return true;
        }
        return false;
    }

    /**
     * Later puts win, so callback variables are layered as common params, device params, then
     * x:token and x:appId, then the caller's vars, which can override even x:token. The null check
     * matters only for direct callers, since doAsyncFileUpload always passes a map.
     */
    private void setCallbackParams(CallbackExt request, Map<String, String> cbParams, Map<String, String> vars) {
        if (cbParams != null) {
            Map<String, String> callbackParams = new HashMap<String, String>(cbParams);
            request.setCallbackParam(callbackParams);

            Map<String, String> callbackVars = new HashMap<String, String>();
            callbackVars.putAll(AdatPublicParams.commonParams);
            callbackVars.putAll(AdatPublicParams.deviceParams);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", this.appId);
            // When the service holds no token, the token field is left out, and the encrypted JSON
            // then carries only appId.
            if (ossService.getToken() != null) {
                jsonObject.put("token", ossService.getToken().getToken());
            }
            String ex = ossService.staticEncryptStringEx(jsonObject.toString());
            callbackVars.put("x:token", ex);
            callbackVars.put("x:appId", this.appId);
            if (vars != null) {
                callbackVars.putAll(vars);
            }
            request.setCallbackVars(callbackVars);
        }
    }

    /**
     * Logs only when OssRequestConfig reports debug mode, in the form func # msg.
     */
    final void logDebug(String tag, String func, String msg) {
        if (OssRequestConfig.isDebug()) {
            Log.d(tag, func + " # " + msg);
        }
    }
}
