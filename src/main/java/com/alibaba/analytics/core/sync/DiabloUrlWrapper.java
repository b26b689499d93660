/*
 * Holds one process-wide HTTPS upload URL and posts packed request frames to it, returning a
 * BizResponse with the upload time and a result code parsed from the reply. The URL is set through
 * setHttpsHost or setHttpsUrl, or is filled in by isEnabled from a host saved in
 * SharedPreferences. Callers usually go through sendRequestQuietly (on the current thread) or
 * sendRequestAsync (on TaskExecutor with a copy of the params); both build the frame with
 * BizRequest and then call sendRequest. sendRequest adds the appkey, signature, auth-type and
 * optional security-factor headers, writes the body, reads the reply and logs one summary line.
 * Failures are caught and logged rather than thrown to the caller.
 */
package com.alibaba.analytics.core.sync;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.analytics.core.Variables;
import com.alibaba.analytics.core.config.XmoduleConfigListener;
import com.alibaba.analytics.utils.Logger;
import com.alibaba.analytics.utils.MD5Utils;
import com.alibaba.analytics.utils.SpSetting;
import com.alibaba.analytics.utils.TaskExecutor;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTBaseRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.core.sign.UTSecurityThridRequestAuthentication;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a {@link BizRequest} frame over HTTPS to the configured Diablo endpoint.
 *
 * <p>The endpoint is set through {@link #setHttpsHost(String)} or {@link #setHttpsUrl(String)};
 * when none is set, {@link #isEnabled()} tries to recover the host from SharedPreferences.
 */
public class DiabloUrlWrapper {

    /**
     * The stored value goes through setHttpsHost, so it may be either a bare host or a full URL
     * with a scheme.
     */
    public static final String SP_KEY_HOST = "utanalytics_diablo_https_host";

    private static final String TAG = "DiabloUrlWrapper";
    /**
     * Both timeouts are in milliseconds: 10 s to connect and 60 s to read.
     */
    private static final int MAX_CONNECTION_TIME_OUT = 10000;
    private static final int MAX_READ_CONNECTION_STREAM_TIME_OUT = 60000;

    /** Full https URL e.g. {@code https://xxx/upload}; empty means disabled. */
    private static volatile String sHttpsUrl;

    private DiabloUrlWrapper() {
        // 工具类，禁止实例化
    }

    /** Enable diablo https upload with a host only; URL is derived as {@code host + "/upload"}. */
    public static void setHttpsHost(String host) {
        // Clearing only holds until the next isEnabled call if a host is still saved in
        // preferences, because ensureHostFromSp refills an empty URL.
        if (TextUtils.isEmpty(host)) {
            sHttpsUrl = null;
            Logger.w(TAG, "clear https host");
            return;
        }

        String trimmedHost = host.trim();
        if (trimmedHost.startsWith("https://") || trimmedHost.startsWith("http://")) {
            setHttpsUrl(trimmedHost);
            return;
        }

        sHttpsUrl = "https://" + trimmedHost + "/upload";
        Logger.d(TAG, "setHttpsHost", sHttpsUrl);
    }

    /** Enable diablo https upload with full url e.g. {@code https://xxx/upload}. */
    public static void setHttpsUrl(String url) {
        // Unlike setHttpsHost, clearing here writes no log line.
        if (TextUtils.isEmpty(url)) {
            sHttpsUrl = null;
            return;
        }
        // The URL is kept as given after trimming; the scheme and path are not checked.
        sHttpsUrl = url.trim();
        Logger.d(TAG, "setHttpsUrl", sHttpsUrl);
    }

    /**
     * The same effect as passing an empty value: a host saved in preferences can come back on the
     * next isEnabled call.
     */
    public static void clearHttpsHost() {
        sHttpsUrl = null;
    }

    /**
     * Returns the currently configured https url.
     */
    public static String getHttpsUrl() {
        return sHttpsUrl;
    }

    /** True when a {@code host/url} has been configured. */
    public static boolean isEnabled() {
        // This call has a side effect: it may set the URL from preferences before the check.
        ensureHostFromSp();
        return !TextUtils.isEmpty(sHttpsUrl);
    }

    /**
     * Recovers the https host persisted in SharedPreferences when no url is set yet.
     */
    public static void ensureHostFromSp() {
        // A URL that is already set always wins. Preferences are read only while it is empty, so
        // each isEnabled call made without a URL reads SharedPreferences again.
        if (!TextUtils.isEmpty(sHttpsUrl)) {
            return;
        }
        try {
            // Without a context nothing is recovered, and the URL stays empty.
            Context context = Variables.getInstance().getContext();
            if (context == null) {
                return;
            }
            String savedHost = SpSetting.get(context, SP_KEY_HOST);
            if (!TextUtils.isEmpty(savedHost)) {
                setHttpsHost(savedHost);
            }
        } catch (Throwable ignore) {
            // never break callers because of persistence access
        }
    }

    /**
     * Synchronous send of a packed request.
     *
     * @return {@link BizResponse} describing the outcome; never null.
     */
    public static BizResponse sendRequest(byte[] packedRequest) {
        BizResponse bizResponse = new BizResponse();
        // The volatile field is read once, so a setter running on another thread cannot change the
        // URL partway through this send; the final log line shows the same value.
        String url = sHttpsUrl;
        if (TextUtils.isEmpty(url)) {
            Logger.w(TAG, "https url empty, skip");
            // When no URL is set, the result is a fresh BizResponse with default fields, not null.
            return bizResponse;
        }

        // These locals are filled in as the steps succeed, so the log in the finally block shows
        // how far the send got; for example status 0 and respLen 0 mean it failed before a
        // response code arrived.
        long startTime = 0;
        HttpURLConnection conn = null;
        int respLen = 0;
        int status = 0;
        int signLen = 0;
        String authType = "none";
        String xT = "";
        String ak = "";
        try {
            URL urlObject = new URL(url);
            conn = (HttpURLConnection) urlObject.openConnection();
            if (conn == null) {
                return bizResponse;
            }
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setConnectTimeout(MAX_CONNECTION_TIME_OUT);
            conn.setReadTimeout(MAX_READ_CONNECTION_STREAM_TIME_OUT);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Charset", "UTF-8");

            Variables variables = Variables.getInstance();

            // header strategy:
            // - send x-k only when appKey is present
            // - x-t reflects the authentication type
            ak = variables.getAppkey();
            // The x-k header is sent only when an appkey is present.
            if (!TextUtils.isEmpty(ak)) {
                conn.setRequestProperty("x-k", ak);
            }

            // signing failures are logged and the request is still sent
            try {
                IUTRequestAuthentication authentication = variables.getDiabloRequestAuthenticationInstance();
                // When no authentication is configured, a base authentication with the appkey and
                // an empty second argument is used.
                if (authentication == null) {
                    authentication = new UTBaseRequestAuthentication(ak, "");
                }
                authType = authentication.getClass().getSimpleName();
                // The signature is taken over the MD5 hex of the exact bytes written below, so the
                // body must not change after this point.
                String signValue = authentication.getSign(MD5Utils.getMd5Hex(packedRequest));
                Logger.d("", "signValue", signValue);
                conn.setRequestProperty("x-s", signValue);
                signLen = signValue == null ? 0 : signValue.length();
                // x-t is 2 for encoded base auth, 3 for plain base auth and 1 for either security
                // SDK type; any other implementation sends no x-t header, and xT stays empty in
                // the log.
                if (authentication instanceof UTBaseRequestAuthentication) {
                    if (((UTBaseRequestAuthentication) authentication).isEncode()) {
                        conn.setRequestProperty("x-t", "2");
                        xT = "2";
                    } else {
                        conn.setRequestProperty("x-t", "3");
                        xT = "3";
                    }
                } else if (authentication instanceof UTSecuritySDKRequestAuthentication
                        || authentication instanceof UTSecurityThridRequestAuthentication) {
                    conn.setRequestProperty("x-t", "1");
                    xT = "1";
                }
            } catch (Throwable authEx) {
                // Sending goes on after a signing failure. Any header set before the exception
                // stays on the connection, and the log shows auth=error.
                authType = "error";
                xT = "";
                Logger.e(TAG, authEx, new Object[0]);
            }

            // 附加安全因子请求头；异常吞掉——不影响主上报链路。
            try {
                // Security-factor headers are added only when the config listener reports the
                // feature as enabled.
                if (XmoduleConfigListener.isEnable()) {
                    HashMap<String, String> factors = UnifiedSecuritySDK2.getInstance().getSecurityFactorsImpl();
                    if (factors != null && !factors.isEmpty()) {
                        for (Map.Entry<String, String> factor : factors.entrySet()) {
                            String value = factor.getValue();
                            // Null or empty factor values are sent as empty header values.
                            if (value == null || value.isEmpty()) {
                                value = "";
                            }
                            conn.setRequestProperty(factor.getKey(), value);
                        }
                    }
                }
            } catch (Throwable fdvEx) {
                Logger.e(TAG, fdvEx, new Object[0]);
            }

            // startTime is taken just before connect and rt is computed before getResponseCode. So
            // rt covers connecting and uploading the body, but not waiting for the server's reply.
            startTime = System.currentTimeMillis();
            conn.connect();

            DataOutputStream wr = null;
            try {
                // With a null or empty body nothing is written, but the POST still goes ahead and
                // the response is still read.
                if (packedRequest != null && packedRequest.length > 0) {
                    wr = new DataOutputStream(conn.getOutputStream());
                    wr.write(packedRequest);
                    wr.flush();
                }
            } finally {
                // Closing in the finally block releases the stream even when write throws; that
                // exception then reaches the outer catch.
                if (wr != null) {
                    try {
                        wr.close();
                    } catch (IOException ignore) {
                        // ignored
                    }
                }
            }
            bizResponse.rt = System.currentTimeMillis() - startTime;

            // The HTTP status is kept only for the log; it is not stored in bizResponse.
            status = conn.getResponseCode();

            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream is = null;
            try {
                is = new DataInputStream(conn.getInputStream());
                // The reply is copied in 2048-byte chunks into bos until the stream reports end of
                // data.
                byte[] buffer = new byte[2048];
                int len;
                while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, len);
                }
            } catch (IOException ex) {
                // When getInputStream throws, as HttpURLConnection does for error statuses, the
                // error stream is closed unread. bos then stays empty, and errCode keeps its
                // default.
                Logger.d(TAG, ex);
                InputStream es = conn.getErrorStream();
                if (es != null) {
                    try {
                        es.close();
                    } catch (Exception ignore) {
                        // ignored
                    }
                }
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignore) {
                        // ignored
                    }
                }
            }

            // Only a non-empty reply body is parsed for a result code.
            byte[] resp = bos.toByteArray();
            respLen = resp.length;
            if (respLen > 0) {
                bizResponse.errCode = BizRequest.parseResultCodeOnly(resp);
            }
            // The finally block still logs and disconnects before this value is returned.
            return bizResponse;
        } catch (Throwable ex) {
            // Always surface the specific failure reason so upload issues are diagnosable.
            Logger.w(TAG, ex,
                    "event", "diablo send failed",
                    "err", ex.getClass().getName(),
                    "emsg", String.valueOf(ex.getMessage()));
        } finally {
            // Always surface the post-send outcome; status=0 means no response
            // code was received.
            Logger.i(TAG,
                    "event", "diablo send",
                    "url", url,
                    "ak", ak,
                    "auth", authType,
                    "x-t", xT,
                    "sLen", signLen,
                    "bodyLen", (packedRequest == null ? 0 : packedRequest.length),
                    "frame", headHex(packedRequest),
                    "status", status,
                    "respLen", respLen,
                    "errCode", bizResponse.errCode,
                    "rt", bizResponse.rt);
            if (conn != null) {
                // Disconnecting in the finally block frees the connection on both the success path
                // and the failure path.
                conn.disconnect();
            }
        }
        // This line is reached only after an exception; bizResponse then carries any rt that was
        // set before the failure.
        return bizResponse;
    }

    /**
     * The log shows only the first bytes of the frame in hex, at most 8; for example a 3-byte
     * frame gives 3 hex-encoded bytes.
     */
    private static String headHex(byte[] frame) {
        if (frame == null || frame.length == 0) {
            return "";
        }
        byte[] head = Arrays.copyOf(frame, Math.min(8, frame.length));
        return MD5Utils.toHexString(head);
    }

    /**
     * The regular, non-realtime packing path.
     */
    public static void sendRequestAsync(final Map<String, String> appendParams, boolean isAlive) {
        sendRequestAsync(appendParams, isAlive, false);
    }

    /**
     * The realtime path always passes isAlive as false, because the realtime packer does not use
     * it.
     */
    public static void sendRequestAsyncRealtime(final Map<String, String> appendParams) {
        sendRequestAsync(appendParams, false, true);
    }

    private static void sendRequestAsync(final Map<String, String> appendParams,
                                         final boolean isAlive,
                                         final boolean realtimeOnly) {
        // The request is dropped silently when the URL is empty or there are no params; the
        // isEnabled check may first load the host from preferences.
        if (!isEnabled() || appendParams == null || appendParams.isEmpty()) {
            return;
        }
        // The copy is taken on the caller's thread, so later changes to the caller's map do not
        // affect the queued send.
        final Map<String, String> copy = new HashMap<String, String>(appendParams);
        try {
            // The task is scheduled with zero delay, and the BizResponse it produces is discarded.
            TaskExecutor.getInstance().schedule(null, new Runnable() {
                @Override
                public void run() {
                    sendRequestQuietly(copy, isAlive, realtimeOnly);
                }
            }, 0L);
        } catch (Throwable ex) {
            // A scheduling failure is logged and the send is skipped, with nothing thrown to the
            // caller.
            Logger.w(TAG, ex,
                    "event", "diablo send async ignored",
                    "err", ex.getClass().getName(),
                    "emsg", String.valueOf(ex.getMessage()));
        }
    }

    public static BizResponse sendRequestQuietly(Map<String, String> appendParams, boolean isAlive) {
        return sendRequestQuietly(appendParams, isAlive, false);
    }

    public static BizResponse sendRequestQuietlyRealtime(Map<String, String> appendParams) {
        return sendRequestQuietly(appendParams, false, true);
    }

    private static BizResponse sendRequestQuietly(Map<String, String> appendParams,
                                                  boolean isAlive,
                                                  boolean realtimeOnly) {
        // A disabled sender returns null here, whereas sendRequest returns an empty BizResponse,
        // so callers of this path must handle null.
        if (!isEnabled()) {
            return null;
        }
        try {
            // realtimeOnly selects the realtime packer, and isAlive is then ignored.
            byte[] packRequest = realtimeOnly
                    ? BizRequest.getPackRequestForHttpsByRealtime(appendParams)
                    : BizRequest.getPackRequestForHttps(appendParams, isAlive);
            if (packRequest == null) {
                Logger.w(TAG, "https packRequest is null");
                return null;
            }
            return sendRequest(packRequest);
        } catch (Throwable ex) {
            Logger.w(TAG, ex,
                    "event", "diablo send quietly ignored",
                    "err", ex.getClass().getName(),
                    "emsg", String.valueOf(ex.getMessage()));
            // Any exception from packing or sending gives null rather than a BizResponse.
            return null;
        }
    }
}
