/*
 * MagaHttpCall runs one invocation of a service method, at most once. getRawCall builds the HTTP
 * call lazily under the object lock, marks this call executed and keeps any creation error.
 * execute and enqueue then run that raw call and pass its HttpResponse2 through parseResponse,
 * which turns the status and body into a CallResponse. The volatile canceled flag is checked once
 * the raw call exists, and cancel() also reaches a raw call that was already created.
 * ExceptionCatchingRequestBody keeps a body read error, so it is rethrown in place of the
 * converter's runtime exception.
 */
package com.r2.diablo.arch.component.maso.core.retrofit;

import com.r2.diablo.arch.component.maso.core.http.Callback;
import com.r2.diablo.arch.component.maso.core.http.DialogBuilder;
import com.r2.diablo.arch.component.maso.core.http.HttpRequest;
import com.r2.diablo.arch.component.maso.core.http.HttpResponse2;
import com.r2.diablo.arch.component.maso.core.http.ResponseBody;

import java.io.IOException;

/**
 * A typed call of a ServiceMethod: builds the HTTP request from the arguments, runs it through the
 * method's call factory, and converts the answer.
 */
public class MagaHttpCall<T> implements Call<T> {
    public final ServiceMethod<T> serviceMethod;
    public final Object[] args;
    public volatile boolean canceled;
    public com.r2.diablo.arch.component.maso.core.http.Call rawCall;
    public Throwable creationFailure;
    public boolean executed;

    public MagaHttpCall(ServiceMethod<T> serviceMethod, Object[] args) {
        this.serviceMethod = serviceMethod;
        // A null args becomes an empty array, so toRequest sees a length of 0 and sends no body.
        this.args = args == null ? new Object[0] : args;
    }

    public com.r2.diablo.arch.component.maso.core.http.Call createRawCall() throws IOException {
        // The request always targets gateway index 0 with no business type; toRequest falls back
        // to baseUrl when multiBaseUrls is empty.
        HttpRequest request = serviceMethod.toRequest(0, null, args);
        com.r2.diablo.arch.component.maso.core.http.Call call = serviceMethod.callFactory.newCall(request);
        if (call == null) {
            throw new NullPointerException("Call.Factory returned null.");
        }
        return call;
    }

    public CallResponse<T> parseResponse(HttpResponse2 response) throws IOException {
        ResponseBody rawBody = response.body();
        int code = response.code();
        // Any status outside 200..299 (1xx, 3xx, 404, 500, ...) is returned as an error holding an
        // in-memory copy of the body, with no conversion.
        if (code < 200 || code >= 300) {
            return CallResponse.error(Utils.buffer(rawBody), response);
        }
        // For 204 and 205 the body is closed and success holds null, without calling the
        // converter.
        if (code == 204 || code == 205) {
            rawBody.close();
            return CallResponse.success(null, response);
        }
        ExceptionCatchingRequestBody catchingBody = new ExceptionCatchingRequestBody(rawBody);
        try {
            return CallResponse.success(serviceMethod.toResponse(catchingBody), response);
        } catch (RuntimeException e) {
            // If the runtime exception came from a failed body read, the original IOException is
            // thrown instead.
            catchingBody.throwIfCaught();
            throw e;
        }
    }

    private synchronized com.r2.diablo.arch.component.maso.core.http.Call getRawCall() throws IOException {
        // A second execute throws here, and a second enqueue reports this through onFailure;
        // clone() gives a fresh call that can run.
        if (executed) {
            throw new IllegalStateException("Already executed.");
        }
        // The flag is set before the raw call is created, so even a failed creation uses up this
        // call.
        executed = true;
        if (creationFailure != null) {
            if (creationFailure instanceof IOException) {
                throw (IOException) creationFailure;
            }
            throw (RuntimeException) creationFailure;
        }
        if (rawCall == null) {
            try {
                rawCall = createRawCall();
            } catch (IOException | RuntimeException e) {
                // The failure is kept so that it can be rethrown as the same exception.
                creationFailure = e;
                throw e;
            }
        }
        return rawCall;
    }

    @Override
    public CallResponse<T> execute() throws IOException {
        com.r2.diablo.arch.component.maso.core.http.Call call = getRawCall();
        // A cancel() made before the raw call existed only set the flag, so it is applied here
        // before the call runs.
        if (canceled) {
            call.cancel();
        }
        return parseResponse(call.execute());
    }

    @Override
    public void enqueue(final com.r2.diablo.arch.component.maso.core.retrofit.Callback<T> callback) {
        com.r2.diablo.arch.component.maso.core.http.Call call;
        try {
            call = getRawCall();
        } catch (Throwable t) {
            callback.onFailure(this, t);
            return;
        }
        if (canceled) {
            call.cancel();
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(com.r2.diablo.arch.component.maso.core.http.Call c, IOException e) {
                callback.onFailure(MagaHttpCall.this, e);
            }

            @Override
            public void onResponse(com.r2.diablo.arch.component.maso.core.http.Call c, HttpResponse2 response) {
                CallResponse<T> parsed;
                try {
                    // Conversion runs on the thread that delivers the HTTP callback, and its
                    // errors become onFailure.
                    parsed = parseResponse(response);
                } catch (Throwable t) {
                    callback.onFailure(MagaHttpCall.this, t);
                    return;
                }
                callback.onResponse(MagaHttpCall.this, parsed);
            }
        });
    }

    @Override
    public void cancel() {
        // The flag is set before rawCall is read under the lock, so a cancel racing with
        // getRawCall either reaches the raw call or leaves the flag for execute or enqueue to
        // apply.
        canceled = true;
        com.r2.diablo.arch.component.maso.core.http.Call call;
        synchronized (this) {
            call = rawCall;
        }
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public MagaHttpCall<T> clone() {
        // The copy shares serviceMethod and the same args array but starts with no raw call and
        // not executed or canceled.
        return new MagaHttpCall<>(serviceMethod, args);
    }

    /** Stands in for a body that was already read, keeping its type and length. */
    public static final class NoContentResponseBody extends ResponseBody {
        private final DialogBuilder contentType;
        private final long contentLength;

        public NoContentResponseBody(DialogBuilder contentType, long contentLength) {
            this.contentType = contentType;
            this.contentLength = contentLength;
        }

        @Override
        public DialogBuilder contentType() {
            return contentType;
        }

        @Override
        public long contentLength() {
            return contentLength;
        }

        @Override
        public byte[] bytes() throws IOException {
            throw new IllegalStateException("Cannot read raw response body of a converted body.");
        }
    }

    /** Remembers an IOException of the body it wraps, so it can be rethrown after conversion fails. */
    public static final class ExceptionCatchingRequestBody extends ResponseBody {
        private final ResponseBody delegate;
        /**
         * Written by bytes() and read by throwIfCaught() once conversion has failed.
         */
        private IOException thrownException;

        public ExceptionCatchingRequestBody(ResponseBody delegate) {
            this.delegate = delegate;
        }

        @Override
        public DialogBuilder contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() {
            return delegate.contentLength();
        }

        @Override
        public byte[] bytes() throws IOException {
            try {
                return delegate.bytes();
            } catch (IOException e) {
                thrownException = e;
                throw e;
            }
        }

        @Override
        public void close() {
            delegate.close();
        }

        public void throwIfCaught() throws IOException {
            if (thrownException != null) {
                throw thrownException;
            }
        }
    }
}
