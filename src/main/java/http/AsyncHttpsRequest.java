/*
 * Runnable that POSTs a UTF-8 body over HTTPS, optionally to an IP obtained beforehand, and
 * reports through a ResponseHandler with the same retry loop and negative codes as the plain HTTP
 * request. With an IP, the URL's host is swapped for it and the original name is sent in the Host
 * header, and a custom verifier checks the certificate against that name rather than the IP.
 * Redirects are not followed, so a 3xx status reaches onSuccess. Unlike the HTTP variant, run
 * reports failures even when cancelled.
 */
package http;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import util.Checks;
import util.Logger3;
import util.NetworkUtils;
import garsalin.files.StreamUtils;
import util.StringUtils2;

public class AsyncHttpsRequest implements Runnable, Cancelable {
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final Context context;
    private HttpsURLConnection connection = null;
    private int responseCode = -1;
    /**
     * ip may be null or empty; either way the request resolves the URL's host through normal DNS.
     */
    private final String url, ip;
    private Map<String, String> headers;
    private final String body;
    private final ResponseHandler responseHandler;
    private int retryCount;

    public AsyncHttpsRequest(Context context, String hostAddress, String url, String body, ResponseHandler responseHandler) {
        this.context = Checks.checkNotNull(context, "context");
        this.ip = hostAddress;
        this.url = Checks.checkNotNull(url, "url");
        this.body = Checks.checkNotNull(body, "body");
        this.responseHandler = Checks.checkNotNull(responseHandler, "responseHandler");
        resetRetryCount();
    }

    private void makeRequest() throws IOException {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            responseCode = -1; // 无网络
            Logger3.i("AsyncHttpsRequest", "makeRequest no network...");
            throw new IOException("No NetWork...");
        }
        DataOutputStream printout = null;
        InputStream is = null;
        try {
            URL u = new URL(this.url);
            if (StringUtils2.isNotEmpty(ip)) {
                // ip不为空，说明通过httpdns成功获取到ip
                Logger3.i("AsyncHttpsRequest", "Get IP: " + ip + " for host: "
                        + u.getHost() + " from HTTPDNS successfully!");
                // replaceFirst treats the host as a regular expression and replaces only its first
                // match in the URL string.
                String url = this.url.replaceFirst(u.getHost(), ip);
                connection = (HttpsURLConnection) new URL(url).openConnection();
                // sni场景，新增host头设置方法，采用原有逻辑进行HostnameVerifier验证，详见verify方法的注释
                connection.setRequestProperty("Host", u.getHost());
            } else {
                // 通过传统DNS解析ip
                connection = (HttpsURLConnection) u.openConnection();
            }

            // sni场景，hostname不在证书的san内，这里进行hostname的修正
            connection.setHostnameVerifier(new HostnameVerifier() {
                // Called during the TLS handshake inside connect. The Host header set above wins,
                // so with an IP URL the certificate is checked against the original domain;
                // otherwise it falls back to the URL's host, the same name a default check would
                // use.
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // 优先取请求头中的Host，没有则取URL中的host
                    // 若通过传统DNS解析ip，下面hostname和realHost的值是一样的
                    String realHost = connection.getRequestProperty("Host");
                    if (null == realHost) {
                        realHost = connection.getURL().getHost();
                    }
                    // 以realHost校验证书
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(realHost, session);
                }
            });
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            // 301,302不自动跳转
            connection.setInstanceFollowRedirects(false);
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
            // JVM-wide property: disables keep-alive for every URL connection in the process.
            System.setProperty("http.keepAlive", "false");
            // 连接资源
            connection.connect();
            // A cancel seen after the handshake returns without writing the body or calling any
            // callback.
            if (isCancelled()) {
                return;
            }
            // 输出流
            printout = new DataOutputStream(connection.getOutputStream());
            printout.write(this.body.getBytes("UTF-8"));
            printout.flush();
            // A status of 400 or more reads from the error stream, which may be null and then
            // gives an empty string; every status, 3xx included, goes to onSuccess.
            responseCode = connection.getResponseCode();
            printout.close();
            // 获取返回结果
            is = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] body = is != null ? StreamUtils.readFully(is) : new byte[0];
            connection.disconnect();
            String bodyStr = new String(body, "UTF-8");
            responseHandler.onSuccess(responseCode, bodyStr);
        } catch (IOException e) {
            // Logged for every I/O failure, cancelled or not, before the cancel check decides
            // whether to rethrow.
            Logger3.e("AsyncHttpsRequest", e, "SSL Request Error!");
            if (!isCancelled()) {
                responseCode = -4; // 响应错误
                throw e;
            } else {
                Logger3.i("AsyncHttpsRequest","makeRequest--主动断开HTTP连接");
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
            // Copied to a local before disconnecting; the field is cleared afterward so a finished
            // request holds no connection.
            HttpsURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
            connection = null;
        }
    }

    private void makeRequestWithRetries() throws IOException {
        boolean retry = true;
        IOException cause = null;
        while (retry) {
            try {
                makeRequest();
                return;
            } catch (UnknownHostException e) {
                // Rethrown from makeRequest with its type intact, a DNS failure replaces the -4
                // set there with -3.
                responseCode = -3; // 域名无法解析
                cause = new IOException("UnknownHostException exception: " + e.getMessage());
                retry = shouldRetry(++retryCount);
            } catch (IOException e) {
                if (isCancelled()) {
                    return;
                }
                // At most three attempts: retryCount goes 1, 2, 3 and shouldRetry(3) is false. A
                // no-network failure keeps -1, and other I/O errors become -4.
                retry = shouldRetry(++retryCount);
                if (responseCode != -1) {
                    responseCode = -4;
                }
                cause = e;
            } catch (Exception e) {
                Logger3.e("AsyncHttpsRequest", e, "Unhandled exception origin cause");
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
            // Logs and calls onFailure regardless of the cancelled flag, with a null body and the
            // last negative code.
            Logger3.e("AsyncHttpsRequest", e, "makeRequestWithRetries returned error");
            responseHandler.onFailure(responseCode, null, e);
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
