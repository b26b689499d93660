// Stand-in for ANet (anetwork): the network client that sends a request in the background and tells a listener
// how it ended (DegradableNetwork), here over okhttp; a timeout of 0 keeps okhttp's default.
package w;

import android.content.Context;
import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import r.l_2;

public class a_2 implements r.c_2 {
    /** Told once how a request ended: the HTTP status and body, or the error. */
    public interface Listener {
        void onFinished(int statusCode, byte[] body);

        void onError(Exception e);
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Context context;

    public a_2(Context context) {
        this.context = context;
    }

    /** Sends the request on the calling thread and waits for its answer; a failure answers status 0 and no body. */
    public anetwork.channel.Response c(l_2 request, Object requestContext) {
        final int[] status = new int[1];
        final byte[][] body = new byte[1][];
        try {
            a(request, requestContext, null, new Listener() {
                @Override
                public void onFinished(int statusCode, byte[] data) {
                    status[0] = statusCode;
                    body[0] = data;
                }

                @Override
                public void onError(Exception e) {
                }
            }).get();
        } catch (Exception ignored) {
        }
        return new anetwork.channel.Response() {
            @Override
            public int getStatusCode() {
                return status[0];
            }

            @Override
            public byte[] getBytedata() {
                return body[0];
            }
        };
    }

    /** Sends the request; the listener is told on the handler's thread, or on the network thread without one. */
    public Future<?> a(l_2 request, Object requestContext, Handler handler, Listener listener) {
        OkHttpClient.Builder client = new OkHttpClient.Builder().followRedirects(request.isFollowRedirects());
        if (request.getConnectTimeout() > 0) {
            client.connectTimeout(request.getConnectTimeout(), TimeUnit.MILLISECONDS);
        }
        if (request.getReadTimeout() > 0) {
            client.readTimeout(request.getReadTimeout(), TimeUnit.MILLISECONDS);
        }
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        OkHttpClient built = client.build();
        Request call = builder.build();
        return EXECUTOR.submit(() -> {
            Runnable result;
            try (Response response = built.newCall(call).execute()) {
                int code = response.code();
                byte[] body = response.body() != null ? response.body().bytes() : null;
                result = () -> listener.onFinished(code, body);
            } catch (Exception e) {
                result = () -> listener.onError(e);
            }
            if (handler != null) {
                handler.post(result);
            } else {
                result.run();
            }
        });
    }

    /** Sends the request on the calling thread; a failure answers status -1 with no body. */
    @Override
    public r.m_2 b(l_2 request, Object requestContext) {
        OkHttpClient.Builder client = new OkHttpClient.Builder().followRedirects(request.isFollowRedirects());
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if ("POST".equalsIgnoreCase(request.getMethod())) {
            okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
            for (r.k_2 param : request.getParams()) {
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            builder.post(form.build());
        }
        int code;
        byte[] body;
        try (Response response = client.build().newCall(builder.build()).execute()) {
            code = response.code();
            body = response.body() != null ? response.body().bytes() : null;
        } catch (Exception e) {
            code = -1;
            body = null;
        }
        final int statusCode = code;
        final byte[] bytes = body;
        return new r.m_2() {
            @Override
            public int getStatusCode() {
                return statusCode;
            }

            @Override
            public byte[] getBytedata() {
                return bytes;
            }
        };
    }
}
