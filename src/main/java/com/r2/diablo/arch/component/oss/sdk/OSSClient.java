/*
 * asyncPutObject hands each upload to a shared pool. putObject checks the request, fetches a token
 * from the provider, and builds the string to sign and the headers from one sorted map and one
 * date string. It then streams the file through sendFile and turns the status into a result or a
 * ServiceException, while I/O failures become ClientException. Headers sent and headers signed
 * come from the same map and date, so a header added to one must go into both.
 */
package com.r2.diablo.arch.component.oss.sdk;

import android.content.Context;
import android.util.Base64;

import com.r2.diablo.arch.component.oss.sdk.callback.OSSCompletedCallback;
import com.r2.diablo.arch.component.oss.sdk.callback.OSSProgressCallback;
import com.r2.diablo.arch.component.oss.sdk.common.auth.OSSFederationCredentialProvider;
import com.r2.diablo.arch.component.oss.sdk.common.utils.TimeUtils;
import com.r2.diablo.arch.component.oss.sdk.internal.TaskHandle;
import com.r2.diablo.arch.component.oss.sdk.model.PutObjectRequest;
import com.r2.diablo.arch.component.oss.sdk.model.PutObjectResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import settings.ClientConfiguration;
import token.FederationToken;

/**
 * Client of the OSS object store at one endpoint ("oss-cn-hangzhou.aliyuncs.com", or a URL with
 * its scheme; https when none is given). An object is put at {scheme}://{bucket}.{host}/{key},
 * signed with the provider's STS token (header signature, HMAC-SHA1); a callback asked for by the
 * request goes along in the x-oss-callback headers and the app server's answer comes back as the
 * response body. The request runs on the client's own threads and its outcome goes to the
 * callback from there.
 */
public class OSSClient {
    /**
     * Used for both the connect and read timeouts when the configuration is null or gives no
     * positive auth timeout.
     */
    private static final int DEFAULT_TIMEOUT = 15000;
    /**
     * Static, so every client shares it; a cached pool starts a new thread when none is idle, so
     * concurrent uploads are not queued behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String endpoint;
    private final OSSFederationCredentialProvider credentialProvider;
    private final int timeout;

    public OSSClient(Context context, String endpoint, OSSFederationCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        // Example: conf null or getAuthTimeout() of 0 gives 15000 ms; 30000 gives 30000 ms.
        this.timeout = conf != null && conf.getAuthTimeout() > 0 ? conf.getAuthTimeout() : DEFAULT_TIMEOUT;
    }

    public TaskHandle<PutObjectResult> asyncPutObject(final PutObjectRequest request, final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        return new TaskHandle<>(EXECUTOR.submit(new Callable<PutObjectResult>() {
            @Override
            public PutObjectResult call() throws Exception {
                // Only the two checked exception types reach the callback, and each is rethrown so
                // the handle's future completes with the same exception. The callback runs on the
                // pool thread, not the caller's.
                try {
                    PutObjectResult result = putObject(request);
                    if (callback != null) {
                        callback.onSuccess(request, result);
                    }
                    return result;
                } catch (ClientException e) {
                    if (callback != null) {
                        callback.onFailure(request, e, null);
                    }
                    throw e;
                } catch (ServiceException e) {
                    if (callback != null) {
                        callback.onFailure(request, null, e);
                    }
                    throw e;
                }
            }
        }));
    }

    private PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        // These checks come before the token fetch, so a malformed request costs no credential
        // call.
        if (isEmpty(endpoint) || isEmpty(request.getBucketName()) || isEmpty(request.getObjectKey())) {
            throw new ClientException("endpoint, bucket and object key must be set");
        }
        File file = new File(request.getUploadFilePath());
        // A directory or missing path fails here rather than partway through the stream.
        if (!file.isFile()) {
            throw new ClientException("file not found: " + file);
        }
        // May throw ClientException, which propagates unchanged to asyncPutObject.
        FederationToken token = credentialProvider.getFederationToken();

        String scheme = endpoint.contains("://") ? endpoint.substring(0, endpoint.indexOf("://")) : "https";
        String host = endpoint.contains("://") ? endpoint.substring(endpoint.indexOf("://") + 3) : endpoint;
        host = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
        String key = request.getObjectKey();

        String contentType = "application/octet-stream";
        // Locale.US keeps day and month names in English; the one formatted string goes into both
        // the Date header and the signed text, which must match.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = dateFormat.format(new Date(TimeUtils.currentTimeMillis()));
        // TreeMap keeps the x-oss headers sorted by name, the order in which they are appended to
        // the signed text.
        Map<String, String> ossHeaders = new TreeMap<>();
        ossHeaders.put("x-oss-security-token", token.getSecurityToken());
        boolean withCallback = request.getCallbackParam() != null && !request.getCallbackParam().isEmpty();
        if (withCallback) {
            ossHeaders.put("x-oss-callback", base64Json(request.getCallbackParam()));
        }
        if (request.getCallbackVars() != null && !request.getCallbackVars().isEmpty()) {
            ossHeaders.put("x-oss-callback-var", base64Json(request.getCallbackVars()));
        }
        // The empty line after PUT is the blank Content-MD5 slot. Example with bucket "b", key
        // "a/c.png" and no callback:
        // "PUT\n\napplication/octet-stream\n{date}\nx-oss-security-token:{token}\n/b/a/c.png". The
        // signed resource uses the raw key; only the URL carries the encoded one.
        StringBuilder toSign = new StringBuilder("PUT\n\n").append(contentType).append('\n').append(date).append('\n');
        for (Map.Entry<String, String> header : ossHeaders.entrySet()) {
            toSign.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        toSign.append('/').append(request.getBucketName()).append('/').append(key);

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(scheme + "://" + request.getBucketName() + "." + host + "/" + encodeKey(key)).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            // The body is streamed without buffering, and exactly file.length() bytes must then be
            // written, since the length is fixed before sendFile reads the file.
            connection.setFixedLengthStreamingMode(file.length());
            connection.setRequestProperty("Content-Type", contentType);
            connection.setRequestProperty("Date", date);
            for (Map.Entry<String, String> header : ossHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Authorization is set after every signed header is already on the connection.
            connection.setRequestProperty("Authorization", "OSS " + token.getTempAK() + ":" + sign(token.getTempSK(), toSign.toString()));
            sendFile(connection, file, request);

            // An HTTP error status is returned here rather than thrown, so the IOException handler
            // sees transport failures.
            int status = connection.getResponseCode();
            // 203: the object is stored but the app server's callback failed.
            if (status / 100 == 2 && status != 203) {
                String body = read(connection.getInputStream());
                // Without a callback the response body is read but dropped, and the result holds
                // null.
                return new PutObjectResult(withCallback ? body : null);
            }
            // When no error stream is given, read yields "" and both message and code fall back to
            // the status, e.g. "HTTP 203" and "203".
            String body = read(connection.getErrorStream());
            throw new ServiceException(xmlValue(body, "Message", "HTTP " + status), xmlValue(body, "Code", String.valueOf(status)), body);
        } catch (IOException e) {
            // ServiceException is not an IOException, so it passes this handler and reaches the
            // caller as thrown.
            throw new ClientException("upload failed: " + e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void sendFile(HttpURLConnection connection, File file, PutObjectRequest request) throws IOException {
        OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
        long total = file.length();
        long sent = 0;
        // Closing the output stream ends the request body before getResponseCode is called.
        // Example: a 20000-byte file read in full buffers reports 8192, 16384, then 20000 of
        // 20000.
        try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                sent += n;
                if (progress != null) {
                    progress.onProgress(request, sent, total);
                }
            }
        }
    }

    private static String sign(String secret, String text) throws ClientException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // NO_WRAP keeps the Base64 on one line; a wrapped value would put a line break inside
            // the header.
            return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as an unavailable algorithm or an unusable key, becomes a
            // ClientException.
            throw new ClientException("cannot sign the request: " + e.getMessage(), e);
        }
    }

    private static String base64Json(Map<String, String> map) {
        // The map becomes a JSON object, then UTF-8 bytes, then one-line Base64, the form carried
        // in the x-oss-callback headers.
        return Base64.encodeToString(new JSONObject(map).toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Each path segment URL-encoded; the slashes between them stay. */
    private static String encodeKey(String key) throws IOException {
        // URLEncoder form-encodes, so a space becomes "+" and is turned into "%20", while a
        // literal "+" is already "%2B" and stays. Example: "a b/c+d" gives "a%20b/c%2Bd".
        return URLEncoder.encode(key, "UTF-8").replace("+", "%20").replace("%2F", "/");
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream may return null; yielding "" lets xmlValue fall back to its default.
        if (in == null) {
            return "";
        }
        // The stream is closed once read, and its bytes are decoded as UTF-8.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The text of the error body's first &lt;tag&gt;, or fallback. */
    private static String xmlValue(String xml, String tag, String fallback) {
        // Example: body "<Error><Code>NoSuchBucket</Code></Error>" with tag "Code" gives
        // "NoSuchBucket". Text containing '<' inside the tag does not match, so the fallback is
        // used.
        Matcher matcher = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
        return matcher.find() ? matcher.group(1) : fallback;
    }

    /**
     * Null and "" both count as empty.
     */
    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
