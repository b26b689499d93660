/*
 * Adapts the MASO call types onto okhttp3: newCall wraps a request in RealCall, which builds the
 * matching okhttp3 request up front, and each answer is read fully into bytes and converted back
 * into an HttpResponse2. All calls of one instance share a single okhttp3 client, built once with
 * 15-second timeouts and an optional Dns.
 */
package com.r2.diablo.arch.component.maso.core.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;

/**
 * The MASO stack's call factory. The HTTP work is done by okhttp3; this class turns the stack's
 * requests into okhttp3 requests and the answers back, and resolves hosts through the Dns it was
 * built with.
 */
public class OkHttpClient implements Call.Factory {
    private final okhttp3.OkHttpClient client;

    OkHttpClient(Builder builder) {
        // Connect, read and write timeouts are each 15 seconds; Builder offers no way to change
        // them.
        okhttp3.OkHttpClient.Builder b = new okhttp3.OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);
        final Dns dns = builder.dns;
        // Without a Dns the okhttp3 default resolver stays in place; with one, every lookup is
        // forwarded to it unchanged.
        if (dns != null) {
            b.dns(new okhttp3.Dns() {
                @Override
                public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                    return dns.lookup(hostname);
                }
            });
        }
        client = b.build();
    }

    @Override
    public Call newCall(HttpRequest request) {
        return new RealCall(request);
    }

    private final class RealCall implements Call {
        private final HttpRequest request;
        private final okhttp3.Call call;

        RealCall(HttpRequest request) {
            this.request = request;
            // The okhttp3 request is built in the constructor, so a URL okhttp3 rejects fails at
            // newCall rather than at execute or enqueue.
            okhttp3.Request.Builder rb = new okhttp3.Request.Builder().url(request.url());
            Headers headers = request.headers();
            for (int i = 0; i < headers.size(); i++) {
                // addHeader keeps repeated names in order instead of replacing earlier values.
                rb.addHeader(headers.name(i), headers.value(i));
            }
            RequestBody body = request.body();
            if (body != null) {
                // The media type passes through its text form; with no type the body is sent
                // untyped.
                MediaType type = body.contentType() == null ? null : MediaType.parse(body.contentType().toString());
                rb.post(okhttp3.RequestBody.create(body.bytes(), type));
            }
            call = client.newCall(rb.build());
        }

        @Override
        public HttpRequest request() {
            return request;
        }

        @Override
        public HttpResponse2 execute() throws IOException {
            // try-with-resources closes the okhttp3 response after convert has read the whole body
            // into memory.
            try (okhttp3.Response response = call.execute()) {
                return convert(response);
            }
        }

        @Override
        public void enqueue(final Callback callback) {
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call c, IOException e) {
                    callback.onFailure(RealCall.this, e);
                }

                @Override
                public void onResponse(okhttp3.Call c, okhttp3.Response response) throws IOException {
                    HttpResponse2 converted;
                    // A failure while reading the body goes to the caller's onFailure instead of
                    // onResponse.
                    try {
                        converted = convert(response);
                    } catch (IOException e) {
                        callback.onFailure(RealCall.this, e);
                        return;
                    } finally {
                        // The response is closed before the caller's onResponse runs, which works
                        // because the converted body already holds all its bytes.
                        response.close();
                    }
                    callback.onResponse(RealCall.this, converted);
                }
            });
        }

        @Override
        public void cancel() {
            call.cancel();
        }

        private HttpResponse2 convert(okhttp3.Response response) throws IOException {
            Headers.Builder headers = new Headers.Builder();
            for (int i = 0; i < response.headers().size(); i++) {
                headers.add(response.headers().name(i), response.headers().value(i));
            }
            okhttp3.ResponseBody raw = response.body();
            // A missing body becomes an empty byte array, so the converted response still has a
            // body object.
            byte[] bytes = raw == null ? new byte[0] : raw.bytes();
            MediaType type = raw == null ? null : raw.contentType();
            return new HttpResponse2.Builder()
                    .request(request)
                    .code(response.code())
                    .message(response.message())
                    .headers(headers.build())
                    .body(ResponseBody.create(type == null ? null : DialogBuilder.parse(type.toString()), bytes))
                    .build();
        }
    }

    /**
     * Only the Dns can be set; each build() makes a new okhttp3 client.
     */
    public static class Builder {
        Dns dns;

        public Builder dns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(this);
        }
    }
}
