// Stand-in for the OSS SDK's client (cn.gardero.oss.sdk; the uploaders' e1.c_2, a name the IM
// network code uses for another type). No object store can be reached here: the "bucket" is a
// folder under the app's files (files/oss/<bucket>/<object key>). A put checks the STS token
// that the provider hands out (all parts present, not expired), copies the file in chunks while
// reporting progress, retries a failed copy as often as the configuration allows, and answers
// the object's ETag.
package cn.gardero.oss.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.gardero.oss.sdk.callback.OSSCompletedCallback;
import cn.gardero.oss.sdk.callback.OSSProgressCallback;
import cn.gardero.oss.sdk.internal.OSSAsyncTask;

/**
 * Imitates an OSS put with no network at all: the file is copied, on a thread pool sized by the
 * configuration's maximum concurrent requests, into files/oss/<bucket>/<object key> under the
 * app's files, where the real client would sign the request with the STS token and send it to the
 * endpoint, which here only has to be non-empty.
 */
public class OSSClient implements OSS {
    private final File root;
    private final String endpoint;
    private final h1.d_2 credentialProvider;
    private final e1.a_2 conf;
    private final ExecutorService executor;

    public OSSClient(Context context, String endpoint, h1.d_2 credentialProvider, e1.a_2 conf) {
        this.root = new File(context.getFilesDir(), "oss");
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        this.conf = conf != null ? conf : new e1.a_2();
        this.executor = Executors.newFixedThreadPool(Math.max(1, this.conf.getMaxConcurrentRequest()));
    }

    @Override
    public OSSAsyncTask<j1.e_2> a(final j1.d_2 request, final OSSCompletedCallback<j1.d_2, j1.e_2> callback) {
        return new OSSAsyncTask<>(executor.submit(() -> {
            try {
                j1.e_2 result = put(request);
                if (callback != null) callback.a(request, result);
                return result;
            } catch (ClientException e) {
                if (callback != null) callback.b(request, e, null);
                throw e;
            } catch (ServiceException e) {
                if (callback != null) callback.b(request, null, e);
                throw e;
            }
        }));
    }

    private j1.e_2 put(j1.d_2 request) throws ClientException, ServiceException {
        if (endpoint == null || endpoint.isEmpty()) {
            throw new ClientException("endpoint is empty", null);
        }
        h1.e_2 token = credentialProvider != null ? credentialProvider.getFederationToken() : null;
        if (token == null || isEmpty(token.getTempAK()) || isEmpty(token.getTempSK()) || isEmpty(token.getSecurityToken())) {
            throw new ClientException("no STS credentials", null);
        }
        if (expiresAt(token.getExpiration()) <= System.currentTimeMillis()) {
            throw new ServiceException(403, "The security token you provided has expired.", "SecurityTokenExpired");
        }
        if (isEmpty(request.getBucketName())) {
            throw new ClientException("bucket name is empty", null);
        }
        if (isEmpty(request.getObjectKey())) {
            throw new ClientException("object key is empty", null);
        }
        File source = new File(request.getUploadFilePath());
        if (!source.isFile()) {
            throw new ClientException("file not found: " + source, null);
        }
        File target = new File(new File(root, request.getBucketName()), request.getObjectKey());
        IOException last = null;
        for (int attempt = 0; attempt <= conf.getMaxErrorRetry(); attempt++) {
            try {
                return new j1.e_2(copy(source, target, request));
            } catch (IOException e) {
                last = e;
            }
        }
        throw new ClientException("upload failed: " + last.getMessage(), last);
    }

    private static String copy(File source, File target, j1.d_2 request) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        long total = source.length();
        long sent = 0;
        OSSProgressCallback<j1.d_2> progress = request.getProgressCallback();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                md5.update(buffer, 0, n);
                sent += n;
                if (progress != null) progress.a(request, sent, total);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : md5.digest()) hex.append(String.format(Locale.ROOT, "%02X", b));
        return hex.toString();
    }

    /** The token's expiry in ms: ISO 8601 in UTC, or epoch seconds; unreadable counts as expired. */
    private static long expiresAt(String expiration) {
        if (isEmpty(expiration)) return 0;
        try {
            return Long.parseLong(expiration.trim()) * 1000L;
        } catch (NumberFormatException ignored) {
            // not epoch seconds
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(expiration.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
