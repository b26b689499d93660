// Stand-in for the Phenix image library (com.taobao.phenix): the loader. Images come from a memory cache, then a disk cache
// (<cache>/phenix), then the network, through the HttpLoader set with httpLoaderBuilder() or else plain
// HttpURLConnection; file:// URLs and paths are read from the file, asset://, res://<id>, android.resource:// and
// content:// URLs from the app. Events reach listeners on the main thread. The setting (system property)
// "phenix.image.server", as scheme://host[:port], stands in for the host of every http(s) image it downloads.
package com.taobao.phenix.intf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.taobao.phenix.loader.network.HttpLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public class Phenix {
    private static final Phenix INSTANCE = new Phenix();

    private Context context;
    private HttpLoader httpLoader;
    private int connectTimeout = 15000;
    private int readTimeout = 15000;
    final ExecutorService executor = Executors.newFixedThreadPool(3);
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final LruCache<String, BitmapDrawable> memoryCache =
            new LruCache<String, BitmapDrawable>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap() == null ? 1 : value.getBitmap().getByteCount();
                }
            };

    public static Phenix instance() {
        return INSTANCE;
    }

    public synchronized Phenix with(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return this;
    }

    public synchronized Context applicationContext() {
        return context;
    }

    /** Ends the set-up; the loader is usable before it as well. */
    public void build() {
    }

    public HttpLoaderBuilder httpLoaderBuilder() {
        return new HttpLoaderBuilder();
    }

    public BytesPoolBuilder bytesPoolBuilder() {
        return new BytesPoolBuilder();
    }

    public PhenixCreator load(String url) {
        return new PhenixCreator(this, url);
    }

    public PrefetchCreator preload(String bizName, List<String> urls) {
        return new PrefetchCreator(this, urls);
    }

    public class HttpLoaderBuilder {
        public HttpLoaderBuilder with(HttpLoader loader) {
            synchronized (Phenix.this) {
                httpLoader = loader;
                loader.connectTimeout(connectTimeout);
                loader.readTimeout(readTimeout);
            }
            return this;
        }
    }

    /** Byte arrays handed out for decoding; reused after release. */
    public static class BytesPool {
        private final java.util.ArrayDeque<byte[]> free = new java.util.ArrayDeque<>();

        public synchronized byte[] offer(int size) {
            for (byte[] bytes : free) {
                if (bytes.length >= size) {
                    free.remove(bytes);
                    return bytes;
                }
            }
            return new byte[size];
        }

        public synchronized void release(byte[] bytes) {
            if (free.size() < 8) {
                free.add(bytes);
            }
        }
    }

    public static class BytesPoolBuilder {
        public BytesPool build() {
            return new BytesPool();
        }
    }

    /** An error while getting bytes, with the HTTP status or -1. */
    static class LoadException extends IOException {
        final int code;

        LoadException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Progress {
        void update(float fraction);
    }

    private synchronized File diskFile(String url) {
        if (context == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            File dir = new File(context.getCacheDir(), "phenix");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            return new File(dir, name.toString());
        } catch (Exception e) {
            return null;
        }
    }

    /** The image's bytes from the disk cache or the source; network bytes go into the disk cache. */
    byte[] fetchBytes(String url, Progress progress) throws IOException {
        if (url == null || url.isEmpty()) {
            throw new LoadException(-1, "empty url");
        }
        if (url.startsWith("file://") || url.startsWith("/")) {
            return readAll(new FileInputStream(url.startsWith("/") ? url : url.substring(7)), -1, progress);
        }
        Context local;
        synchronized (this) {
            local = context;
        }
        if (local != null && url.startsWith("asset://")) {
            return readAll(local.getAssets().open(url.substring("asset://".length()).replaceFirst("^/+", "")), -1, progress);
        }
        if (local != null && url.startsWith("res://")) {
            return readAll(local.getResources().openRawResource(Integer.parseInt(url.substring("res://".length()))), -1, progress);
        }
        if (local != null && (url.startsWith("android.resource://") || url.startsWith("content://"))) {
            InputStream in = local.getContentResolver().openInputStream(android.net.Uri.parse(url));
            if (in == null) {
                throw new LoadException(404, "no content for " + url);
            }
            return readAll(in, -1, progress);
        }
        File cached = diskFile(url);
        if (cached != null && cached.isFile()) {
            return readAll(new FileInputStream(cached), (int) cached.length(), null);
        }
        byte[] bytes = download(url, progress);
        if (cached != null) {
            try (FileOutputStream out = new FileOutputStream(cached)) {
                out.write(bytes);
            } catch (IOException ignored) {
                cached.delete();
            }
        }
        return bytes;
    }

    private byte[] download(String url, Progress progress) throws IOException {
        String server = System.getProperty("phenix.image.server", "");
        java.util.regex.Matcher host = java.util.regex.Pattern.compile("^https?://[^/?#]+").matcher(url);
        if (!server.isEmpty() && host.lookingAt()) {
            url = server + url.substring(host.end());
        }
        HttpLoader loader;
        synchronized (this) {
            loader = httpLoader;
        }
        if (loader != null) {
            final CountDownLatch done = new CountDownLatch(1);
            final AtomicReference<Object> result = new AtomicReference<>();
            final int[] status = new int[1];
            loader.load(url, new HashMap<String, String>(), new HttpLoader.FinishCallback() {
                @Override
                public void onFinished(int statusCode, byte[] body) {
                    status[0] = statusCode;
                    result.set(body);
                    done.countDown();
                }

                @Override
                public void onError(Exception e) {
                    result.set(e);
                    done.countDown();
                }
            });
            try {
                done.await();
            } catch (InterruptedException e) {
                throw new LoadException(-1, "interrupted");
            }
            Object value = result.get();
            if (value instanceof Exception) {
                throw new LoadException(-1, ((Exception) value).getMessage());
            }
            if (status[0] / 100 != 2 || value == null) {
                throw new LoadException(status[0], "http " + status[0]);
            }
            return (byte[]) value;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new LoadException(code, "http " + code);
            }
            return readAll(connection.getInputStream(), connection.getContentLength(), progress);
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in, int length, Progress progress) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(length, 1024));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                if (progress != null && length > 0) {
                    progress.update(Math.min(1f, out.size() / (float) length));
                }
            }
            return out.toByteArray();
        }
    }
}
