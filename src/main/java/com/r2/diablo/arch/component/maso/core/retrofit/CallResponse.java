package com.r2.diablo.arch.component.maso.core.retrofit;

import com.r2.diablo.arch.component.maso.core.http.Headers;
import com.r2.diablo.arch.component.maso.core.http.HttpResponse2;
import com.r2.diablo.arch.component.maso.core.http.ResponseBody;

/**
 * The typed result of a MASO call: the raw HTTP response, the converted body on success, or the
 * error body otherwise. A result read from the API cache has no raw response and says so through
 * isCached().
 */
public final class CallResponse<T> implements ResponseHolder<T> {
    private final HttpResponse2 raw;
    private final T body;
    private final ResponseBody errorBody;
    private boolean cached;

    private CallResponse(HttpResponse2 raw, T body, ResponseBody errorBody) {
        this.raw = raw;
        this.body = body;
        this.errorBody = errorBody;
    }

    public static <T> CallResponse<T> success(T body, HttpResponse2 raw) {
        return new CallResponse<>(raw, body, null);
    }

    /** A 200 result made from a body alone, e.g. one read from the cache. */
    public static <T> CallResponse<T> fromBody(T body) {
        return new CallResponse<>(null, body, null);
    }

    public static <T> CallResponse<T> error(ResponseBody body, HttpResponse2 raw) {
        return new CallResponse<>(raw, null, body);
    }

    public HttpResponse2 raw() {
        return raw;
    }

    @Override
    public int code() {
        return raw == null ? 200 : raw.code();
    }

    @Override
    public String message() {
        return raw == null ? "OK" : raw.message();
    }

    public Headers headers() {
        return raw == null ? new Headers.Builder().build() : raw.headers();
    }

    public boolean isSuccessful() {
        return code() >= 200 && code() < 300;
    }

    @Override
    public T body() {
        return body;
    }

    public ResponseBody errorBody() {
        return errorBody;
    }

    @Override
    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    @Override
    public T get() {
        return body;
    }

    @Override
    public T getResponse() {
        return body;
    }
}
