/*
 * Runnable that POSTs a UTF-8 body over plain HTTP and reports through a ResponseHandler, retrying
 * on I/O errors. run drives makeRequestWithRetries, which loops over makeRequest and leaves in
 * responseCode either the HTTP status or a negative code: -1 no network, -3 unresolvable host, -4
 * any other failure. Every status that comes back, 4xx and 5xx included, goes to onSuccess;
 * onFailure gets only the negative codes, with a null body.
 */
package http;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import util.Checks;
import util.Logger3;
import util.NetworkUtils;
import garsalin.files.StreamUtils;
import util.StringUtils2;

public class AsyncHttpRequest implements Runnable, Cancelable {
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final Context context;
    private HttpURLConnection connection = null;
    /**
     * Starts at -1 and is overwritten by each attempt; run passes its last value to onFailure.
     */
    private int responseCode = -1;
    private final String url;
    private Map<String, String> headers;
    private final String body;
    private final ResponseHandler responseHandler;
    /**
     * Counts failed attempts over the instance's lifetime; shouldRetry allows another attempt
     * while it is below 3.
     */
    private int retryCount;

    public AsyncHttpRequest(Context context, String url, String body, ResponseHandler responseHandler) {
        this.context = Checks.checkNotNull(context, "context");
        this.url = Checks.checkNotNull(url, "url");
        this.body = Checks.checkNotNull(body, "body");
        this.responseHandler = Checks.checkNotNull(responseHandler, "responseHandler");
        resetRetryCount();
    }

    private void makeRequest() throws IOException {
        // The throw happens outside the try, so the catch there doesn't relabel it and
        // responseCode stays -1.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            responseCode = -1; // 无网络
            Logger3.i("AsyncHttpRequest", "makeRequest no network...");
            throw new IOException("No NetWork...");
        }
        DataOutputStream printout = null;
        InputStream is = null;
        try {
            URL u = new URL(this.url);
            connection = (HttpURLConnection) u.openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true); //自动处理302跳转
            // The form-encoded default applies only when the headers don't supply a non-empty
            // Content-Type.
            if (null == headers || StringUtils2.isEmpty(headers.get("Content-Type"))) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (StringUtils2.isNotEmpty(key)) {
                        connection.addRequestProperty(key, value);
                    }
                }
            }
            // This is a JVM-wide system property, so it turns off keep-alive for every URL
            // connection in the process, not just this one.
            System.setProperty("http.keepAlive", "false");
            // 连接资源
            connection.connect();
            if (isCancelled()) {
                return;
            }
            // 输出流
            printout = new DataOutputStream(connection.getOutputStream());
            printout.write(this.body.getBytes("UTF-8"));
            printout.flush();
            // getResponseCode completes the exchange; for a status of 400 or more the body comes
            // from the error stream, and a null stream yields an empty string.
            responseCode = connection.getResponseCode();
            printout.close();
            // 获取返回结果
            is = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] body = is != null ? StreamUtils.readFully(is) : new byte[0];
            connection.disconnect();
            String bodyStr = new String(body, "UTF-8");
            // Reached for every status, so HTTP errors such as 500 land in onSuccess; a
            // RuntimeException thrown from the handler escapes this catch and ends the retries.
            responseHandler.onSuccess(responseCode, bodyStr);
        } catch (IOException e) {
            if (!isCancelled()) {
                // Marks any I/O failure after the network check; a DNS failure is rethrown with
                // its type intact, and the retry loop then relabels it -3.
                responseCode = -4; // 响应错误
                throw e;
            } else {
                Logger3.i("AsyncHttpRequest","makeRequest--主动断开HTTP连接");
            }
        } finally {
            isCancelled();
            if (printout != null) {
                try {
                    printout.close();
                } catch (IOException ignored) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            connection = null;
        }
    }

    private void makeRequestWithRetries() throws IOException {
        boolean retry = true;
        IOException cause = null;
        // Worked count: failures raise retryCount to 1, 2, then 3, and shouldRetry(3) is false, so
        // at most three attempts run before cause is thrown.
        while (retry) {
            try {
                makeRequest();
                return;
            } catch (UnknownHostException e) {
                responseCode = -3; // 域名无法解析
                cause = new IOException("UnknownHostException exception: " + e.getMessage());
                retry = shouldRetry(++retryCount);
            } catch (IOException e) {
                if (isCancelled()) {
                    return;
                }
                retry = shouldRetry(++retryCount);
                // Keeps -1 when the attempt failed the network check, so the caller can tell no
                // network from other errors.
                if (responseCode != -1) {
                    responseCode = -4;
                }
                cause = e;
            } catch (Exception e) {
                Logger3.e("AsyncHttpRequest", e, "Unhandled exception origin cause");
                responseCode = -4;
                cause = new IOException("Unhandled exception: " + e.getMessage());
                retry = false;
            }
        }
        throw cause;
    }

    @Override
    public void run() {
        if (isCancelled()) {
            return;
        }
        try {
            makeRequestWithRetries();
        } catch (Exception e) {
            // Failures reach onFailure only while the request is not cancelled; otherwise they are
            // just logged.
            if (!isCancelled()) {
                responseHandler.onFailure(responseCode, null, e);
            } else {
                Logger3.e("AsyncHttpRequest", e, "makeRequestWithRetries returned error");
            }
        }
        if (isCancelled()) {
            return;
        }
    }

    private void resetRetryCount() {
        retryCount = 0;
    }

    private boolean shouldRetry(int retry) {
        return retry < 3;
    }

    public boolean isCancelled() {
        return cancelled.get();
    }
}
