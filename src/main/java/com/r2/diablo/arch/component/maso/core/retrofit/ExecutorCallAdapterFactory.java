/*
 * Supplies the call adapter that Retrofit.Builder appends after every user factory. For a method
 * that returns Call, it wraps the call in an ExecutorCallbackCall, so enqueue() results reach the
 * caller through the callback executor. execute, cancel and isCanceled pass straight through to
 * the wrapped call. The response type it reports is the Call's type argument, found by
 * LayoutRes2.getResponseType.
 */
package com.r2.diablo.arch.component.maso.core.retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

/** Adapts Call&lt;Foo&gt; methods so that enqueue() callbacks run on the callback executor. */
public class ExecutorCallAdapterFactory extends CallAdapter.Factory {
    protected final Executor callbackExecutor;

    public ExecutorCallAdapterFactory(Executor callbackExecutor) {
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, DrawableRes2 retrofit) {
        // Returning null for any other raw type lets Retrofit.callAdapter move on to the next
        // factory in its list.
        if (getRawType(returnType) != Call.class) {
            return null;
        }
        // This is computed once, when the service method is built, so a raw Call with no type
        // argument fails with IllegalArgumentException at build time rather than on each
        // invocation.
        final Type responseType = LayoutRes2.getResponseType(returnType);
        return new CallAdapter<Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public <R> Call<R> adapt(Call<R> call) {
                return new ExecutorCallbackCall<>(callbackExecutor, call);
            }
        };
    }

    /**
     * Wraps a call so that only the enqueue callbacks change threads, while the delegate still
     * owns the request and its cancel state.
     */
    public static class ExecutorCallbackCall<T> implements Call<T> {
        protected final Executor callbackExecutor;
        protected final Call<T> delegate;

        public ExecutorCallbackCall(Executor callbackExecutor, Call<T> delegate) {
            this.callbackExecutor = callbackExecutor;
            this.delegate = delegate;
        }

        @Override
        public ResponseHolder<T> execute() throws IOException {
            return delegate.execute();
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, final ResponseHolder<T> response) {
                    // The delegate's callback thread only posts the work; with the builder's
                    // default executor, which runs commands inline, the callback stays on that
                    // same thread.
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The check runs on the executor, so a cancel that lands after the
                            // response arrived but before the posted task runs is still reported
                            // as a "Canceled" failure.
                            if (delegate.isCanceled()) {
                                callback.onFailure(ExecutorCallbackCall.this, new IOException("Canceled"));
                            } else {
                                callback.onResponse(ExecutorCallbackCall.this, response);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Call<T> call, final Throwable t) {
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // ExecutorCallbackCall.this is passed instead of the delegate, so
                            // callers get back the same Call object they enqueued.
                            callback.onFailure(ExecutorCallbackCall.this, t);
                        }
                    });
                }
            });
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            // Clones the delegate so the copy can run again, through the same executor.
            return new ExecutorCallbackCall<>(callbackExecutor, delegate.clone());
        }
    }
}
