// Stand-in for the Phenix image library (com.taobao.phenix): the default network loader of images, here a plain
// GET over okhttp with the loader's timeouts.
package com.taobao.phenix.compat.mtop;

import android.content.Context;

import com.taobao.phenix.loader.network.HttpLoader;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MtopHttpLoader implements HttpLoader {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Context context;
    private int connectTimeout = 15000;
    private int readTimeout = 15000;

    public MtopHttpLoader(Context context) {
        this.context = context;
    }

    @Override
    public Future<?> load(String url, Map<String, String> extras, FinishCallback callback) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
        return EXECUTOR.submit(() -> {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                callback.onFinished(response.code(), response.body() != null ? response.body().bytes() : null);
            } catch (Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void connectTimeout(int millis) {
        connectTimeout = millis;
    }

    @Override
    public void readTimeout(int millis) {
        readTimeout = millis;
    }
}
