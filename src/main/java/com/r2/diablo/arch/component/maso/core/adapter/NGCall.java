/*
 * Wraps a call whose delegate must be an NGMagaHttpCall, and offers paged operations (current,
 * next, previous, refresh) plus a plain execute, each in an asynchronous and a blocking form.
 * Every public method first asks InstrumentAPI whether the hook in $surgeonFlag supports that
 * method's key. If so, the work goes to surgeon$dispatch with this and the arguments, and the
 * normal body is skipped. Asynchronous methods only forward the callback and a boolean to the
 * delegate. Blocking methods run the delegate, copy the cache flag into the NGResponse body, and
 * turn caught exceptions or bodyless 429/430 replies into a freshly built NGResponse of the
 * adapter's response type.
 */
package com.r2.diablo.arch.component.maso.core.adapter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.maso.core.MasoIOException;
import com.r2.diablo.arch.component.maso.core.base.model.NGResponse;
import com.r2.diablo.arch.component.maso.core.retrofit.Call;
import com.r2.diablo.arch.component.maso.core.retrofit.ExecutorCallAdapterFactory;
import com.r2.diablo.arch.component.maso.core.retrofit.ResponseHolder;

import java.io.IOException;
import java.net.ConnectException;
import java.util.concurrent.Executor;

/**
 * T is treated as an NGResponse subtype throughout, because bodies and built responses are cast to
 * NGResponse before their fields are set.
 */
public class NGCall<T> extends ExecutorCallAdapterFactory.ExecutorCallbackCall<T> {
    // Hot-patch hook; when set, calls are redirected to the patch
    private static transient ISurgeon $surgeonFlag;

    /**
     * Package-private, so only code in this package can create one; executor and call are passed
     * unchanged to the superclass.
     */
    NGCall(Executor executor, Call<T> call) {
        super(executor, call);
    }

    /**
     * Asks the delegate for the current page with false as the flag. The cast throws
     * ClassCastException if the delegate is not an NGMagaHttpCall, and the same holds for every
     * forwarding method below.
     */
    public void asynCurrentPage(final NGCallback<T> callback) {
        // Reading the static hook into a local once means the support check and the dispatch use
        // the same value even if the field changes between them.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2088706181")) {
            // When the hook supports this key, dispatch receives this plus the callback, and the
            // method returns without touching the delegate.
            surgeon.surgeon$dispatch("-2088706181", new Object[]{this, callback});
            return;
        }
        ((NGMagaHttpCall) delegate).asynCurrentPage(callback, false);
    }

    /**
     * Identical to asynCurrentPage except that it passes true as the delegate's flag.
     */
    public void asynCurrentPageCallbackOnUI(final NGCallback<T> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1605270989")) {
            surgeon.surgeon$dispatch("-1605270989", new Object[]{this, callback});
            return;
        }
        ((NGMagaHttpCall) delegate).asynCurrentPage(callback, true);
    }

    /**
     * Forwards to the delegate's asynExecute with false and a null third argument.
     */
    public void asynExec(final NGCallback<T> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-681828116")) {
            surgeon.surgeon$dispatch("-681828116", new Object[]{this, callback});
            return;
        }
        ((NGMagaHttpCall) delegate).asynExecute(callback, false, null);
    }

    /**
     * Same as asynExec but passes true as the second argument; the third stays null.
     */
    public void asynExecCallbackOnUI(final NGCallback<T> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1876352476")) {
            surgeon.surgeon$dispatch("-1876352476", new Object[]{this, callback});
            return;
        }
        ((NGMagaHttpCall) delegate).asynExecute(callback, true, null);
    }

    /**
     * Forwards the callback to the delegate's asynNextPage with false.
     */
    public void asynNextPage(NGCallback<T> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1793961661")) {
            surgeon.surgeon$dispatch("1793961661", new Object[]{this, callback});
            return;
        }
        ((NGMagaHttpCall) delegate).asynNextPage(callback, false);
    }

    /**
     * Same as asynNextPage but passes true.
     */
    public void asynNextPageCallbackOnUI(NGCallback<T> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "902266485")) {
            surgeon.surgeon$dispatch("902266485", new Object[]{this, callback});
            return;
        }
        ((NGMagaHttpCall) delegate).asynNextPage(callback, true);
    }

    /**
     * Forwards the callback to the delegate's asynPrePage with false.
     */
    public void asynPrePage(NGCallback<T> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1676963803")) {
            surgeon.surgeon$dispatch("-1676963803", new Object[]{this, callback});
            return;
        }
        ((NGMagaHttpCall) delegate).asynPrePage(callback, false);
    }

    /**
     * Same as asynPrePage but passes true.
     */
    public void asynPrePageCallbackOnUI(NGCallback<T> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1319730211")) {
            surgeon.surgeon$dispatch("-1319730211", new Object[]{this, callback});
            return;
        }
        ((NGMagaHttpCall) delegate).asynPrePage(callback, true);
    }

    /**
     * Forwards the callback to the delegate's asynRefresh with false.
     */
    public void asynRefresh(NGCallback<T> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2124215954")) {
            surgeon.surgeon$dispatch("-2124215954", new Object[]{this, callback});
            return;
        }
        ((NGMagaHttpCall) delegate).asynRefresh(callback, false);
    }

    /**
     * Same as asynRefresh but passes true.
     */
    public void asynRefreshCallbackOnUI(NGCallback<T> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1033721766")) {
            surgeon.surgeon$dispatch("1033721766", new Object[]{this, callback});
            return;
        }
        ((NGMagaHttpCall) delegate).asynRefresh(callback, true);
    }

    /**
     * Hands the cache setting to the delegate and returns nothing; a null argument is passed
     * through as is.
     */
    public void cacheControl(NGMagaHttpCall.CacheControl cacheControl) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2036249201")) {
            surgeon.surgeon$dispatch("2036249201", new Object[]{this, cacheControl});
            return;
        }
        ((NGMagaHttpCall) delegate).cacheControl(cacheControl);
    }

    /**
     * Forwards the time unchanged, so zero or negative values mean whatever the delegate makes of
     * them.
     */
    public void cacheTime(int time) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1327305152")) {
            // The int is boxed into the Object array before dispatch.
            surgeon.surgeon$dispatch("1327305152", new Object[]{this, time});
            return;
        }
        ((NGMagaHttpCall) delegate).cacheTime(time);
    }

    /**
     * Blocking form of the plain call: it runs delegate.execute(), and a null holder makes the
     * method return null before any response object is built.
     */
    public T synExec() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-455073351")) {
            // The dispatch result is cast to T without a check.
            return (T) surgeon.surgeon$dispatch("-455073351", new Object[]{this});
        }
        ResponseHolder<T> apiResponse;
        // Stays null if building an error response fails, so callers must be ready for a null
        // result even after an error.
        T ngResponse = null;
        // Declared outside the try so the catch blocks can copy it; they get whatever value it
        // held when the exception was thrown, which is false if execute() itself threw.
        boolean isCached = false;
        try {
            apiResponse = this.delegate.execute();
            if(apiResponse == null) return null;

            // Only a true flag is written into the body, so when the flag is false the body's own
            // isCached value is left as it is.
            isCached = apiResponse.isCached();
            ngResponse = apiResponse.body();
            if(isCached){
                ((NGResponse) ngResponse).isCached = isCached;
            }
            // Returns the body unchanged, or a built throttling response. For example, code 429
            // with a null body gives a new instance whose state.code is 1000429.
            ngResponse = tryToCreateNGResponse(ngResponse, apiResponse);
        } catch (java.net.ConnectException e) {
            // ConnectException is caught before IOException because it is a subclass, and the
            // reverse order would not compile. This branch builds an empty response with
            // state.code 6000003 and the exception message.
            Log.e("MagaManager", Log.getStackTraceString(e));
            try {
                Call<T> delegate = this.delegate;
                NGMagaHttpCall ngDelegate = (NGMagaHttpCall) delegate;
                // responseType() is cast to Class and instantiated by reflection, so the adapter's
                // response type must be a concrete class with an accessible no-argument
                // constructor, and the new instance's state field must be non-null for the lines
                // that follow.
                Object instance = ((Class) ngDelegate.serviceMethod.callAdapter.responseType()).newInstance();
                ngResponse = (T) ((NGResponse) instance);
                ((NGResponse) ngResponse).isCached = isCached;
                ((NGResponse) ngResponse).state.code = 6000003;
                ((NGResponse) ngResponse).message = e.getMessage();
            } catch (InstantiationException e1) {
                // If reflection fails, the error is only logged and ngResponse stays null.
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        } catch (IOException e) {
            // Other IOExceptions start with 6000000, which a MasoIOException then replaces with
            // its own code. For example, a MasoIOException whose getCode() returns 42 ends with
            // state.code 42.
            Log.e("MagaManager", Log.getStackTraceString(e));
            try {
                Call<T> delegate = this.delegate;
                NGMagaHttpCall ngDelegate = (NGMagaHttpCall) delegate;
                Object instance = ((Class) ngDelegate.serviceMethod.callAdapter.responseType()).newInstance();
                ngResponse = (T) ((NGResponse) instance);
                ((NGResponse) ngResponse).isCached = isCached;
                ((NGResponse) ngResponse).state.code = 6000000;
                ((NGResponse) ngResponse).message = e.getMessage();
                if (e instanceof MasoIOException) {
                    ((NGResponse) ngResponse).state.code = ((MasoIOException) e).getCode();
                }
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        } catch (Exception e) {
            // Any other exception, runtime ones included, gets the same 6000000 response, with no
            // MasoIOException override.
            Log.e("MagaManager", Log.getStackTraceString(e));
            try {
                Call<T> delegate = this.delegate;
                NGMagaHttpCall ngDelegate = (NGMagaHttpCall) delegate;
                Object instance = ((Class) ngDelegate.serviceMethod.callAdapter.responseType()).newInstance();
                ngResponse = (T) ((NGResponse) instance);
                ((NGResponse) ngResponse).isCached = isCached;
                ((NGResponse) ngResponse).state.code = 6000000;
                ((NGResponse) ngResponse).message = e.getMessage();
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        }

        // Returns the body, a built error or throttling response, or null when reflection failed.
        return ngResponse;
    }

    /**
     * Same flow as synExec, but the holder comes from the delegate's currentPage(). Only
     * ConnectException and IOException are caught here, so runtime exceptions reach the caller.
     */
    public T synCurrentPage() {
        ISurgeon surgeon = $surgeonFlag;
        // The dispatch receives only this, since the method takes no arguments.
        if (InstrumentAPI.support(surgeon, "-764076454")) {
            return (T) surgeon.surgeon$dispatch("-764076454", new Object[]{this});
        }
        ResponseHolder<T> apiResponse;
        T ngResponse = null;
        boolean isCached = false;
        try {
            // A null holder returns null straight away, as in synExec.
            apiResponse = ((NGMagaHttpCall) this.delegate).currentPage();
            if(apiResponse == null) return null;

            isCached = apiResponse.isCached();
            ngResponse = apiResponse.body();
            if(isCached){
                ((NGResponse) ngResponse).isCached = isCached;
            }
            ngResponse = tryToCreateNGResponse(ngResponse, apiResponse);
        } catch (java.net.ConnectException e) {
            Log.e("MagaManager", Log.getStackTraceString(e));
            try {
                Call<T> delegate = this.delegate;
                NGMagaHttpCall ngDelegate = (NGMagaHttpCall) delegate;
                // Error responses built in this method never receive isCached, so it keeps the new
                // instance's default.
                Object instance = ((Class) ngDelegate.serviceMethod.callAdapter.responseType()).newInstance();
                ngResponse = (T) ((NGResponse) instance);
                ((NGResponse) ngResponse).state.code = 6000003;
                ((NGResponse) ngResponse).message = e.getMessage();
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        } catch (IOException e) {
            Log.e("MagaManager", Log.getStackTraceString(e));
            try {
                Call<T> delegate = this.delegate;
                NGMagaHttpCall ngDelegate = (NGMagaHttpCall) delegate;
                // As in synExec, 6000000 is the starting code and a MasoIOException overrides it
                // with getCode().
                Object instance = ((Class) ngDelegate.serviceMethod.callAdapter.responseType()).newInstance();
                ngResponse = (T) ((NGResponse) instance);
                ((NGResponse) ngResponse).state.code = 6000000;
                ((NGResponse) ngResponse).message = e.getMessage();
                if (e instanceof MasoIOException) {
                    ((NGResponse) ngResponse).state.code = ((MasoIOException) e).getCode();
                }
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        }
        // Callers get the body, a built error response, or null.
        return ngResponse;
    }

    /**
     * Runs the same steps as synExec but returns the result serialized with JSON.toJSONString. A
     * null holder still returns null rather than a JSON string, while a null response left by a
     * failed reflective build is handed to the serializer.
     */
    public String syncWeex() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2136148732")) {
            // The dispatched value is cast to String here, not to T.
            return (String) surgeon.surgeon$dispatch("-2136148732", new Object[]{this});
        }
        ResponseHolder<T> apiResponse;
        T ngResponse = null;
        boolean isCached = false;
        try {
            apiResponse = this.delegate.execute();
            if(apiResponse == null) return null;

            isCached = apiResponse.isCached();
            ngResponse = apiResponse.body();
            if(isCached){
                ((NGResponse) ngResponse).isCached = isCached;
            }
            // The throttling check runs before serialization, so a bodyless 429 or 430 is
            // serialized as the built response.
            ngResponse = tryToCreateNGResponse(ngResponse, apiResponse);
        } catch (java.net.ConnectException e) {
            Log.e("MagaManager", Log.getStackTraceString(e));
            try {
                Call<T> delegate = this.delegate;
                NGMagaHttpCall ngDelegate = (NGMagaHttpCall) delegate;
                Object instance = ((Class) ngDelegate.serviceMethod.callAdapter.responseType()).newInstance();
                ngResponse = (T) ((NGResponse) instance);
                ((NGResponse) ngResponse).isCached = isCached;
                ((NGResponse) ngResponse).state.code = 6000003;
                ((NGResponse) ngResponse).message = e.getMessage();
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        } catch (IOException e) {
            Log.e("MagaManager", Log.getStackTraceString(e));
            try {
                Call<T> delegate = this.delegate;
                NGMagaHttpCall ngDelegate = (NGMagaHttpCall) delegate;
                Object instance = ((Class) ngDelegate.serviceMethod.callAdapter.responseType()).newInstance();
                ngResponse = (T) ((NGResponse) instance);
                ((NGResponse) ngResponse).isCached = isCached;
                ((NGResponse) ngResponse).state.code = 6000000;
                ((NGResponse) ngResponse).message = e.getMessage();
                if (e instanceof MasoIOException) {
                    ((NGResponse) ngResponse).state.code = ((MasoIOException) e).getCode();
                }
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        } catch (Exception e) {
            // Catching Exception as well means any failure while fetching or building still
            // produces a response object to serialize.
            Log.e("MagaManager", Log.getStackTraceString(e));
            try {
                Call<T> delegate = this.delegate;
                NGMagaHttpCall ngDelegate = (NGMagaHttpCall) delegate;
                Object instance = ((Class) ngDelegate.serviceMethod.callAdapter.responseType()).newInstance();
                ngResponse = (T) ((NGResponse) instance);
                ((NGResponse) ngResponse).isCached = isCached;
                ((NGResponse) ngResponse).state.code = 6000000;
                ((NGResponse) ngResponse).message = e.getMessage();
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        }

        // Serializes whichever object the branches above left in ngResponse.
        return JSON.toJSONString(ngResponse);
    }

    /**
     * Same flow as synCurrentPage, but the holder comes from the delegate's nextPage(). Success
     * copies the cache flag, and failures do not set it.
     */
    public T synNextPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-364115638")) {
            return (T) surgeon.surgeon$dispatch("-364115638", new Object[]{this});
        }
        ResponseHolder<T> apiResponse;
        T ngResponse = null;
        boolean isCached = false;
        try {
            // The cast limits this method to NGMagaHttpCall delegates, as it does for every paged
            // fetch.
            apiResponse = ((NGMagaHttpCall) this.delegate).nextPage();
            if(apiResponse == null) return null;

            isCached = apiResponse.isCached();
            ngResponse = apiResponse.body();
            if(isCached){
                ((NGResponse) ngResponse).isCached = isCached;
            }
            ngResponse = tryToCreateNGResponse(ngResponse, apiResponse);
        } catch (java.net.ConnectException e) {
            // Connection failures get state.code 6000003 and the exception message, as elsewhere.
            Log.e("MagaManager", Log.getStackTraceString(e));
            try {
                Call<T> delegate = this.delegate;
                NGMagaHttpCall ngDelegate = (NGMagaHttpCall) delegate;
                Object instance = ((Class) ngDelegate.serviceMethod.callAdapter.responseType()).newInstance();
                ngResponse = (T) ((NGResponse) instance);
                ((NGResponse) ngResponse).state.code = 6000003;
                ((NGResponse) ngResponse).message = e.getMessage();
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        } catch (IOException e) {
            // Other IOExceptions get 6000000, unless a MasoIOException supplies its own code.
            Log.e("MagaManager", Log.getStackTraceString(e));
            try {
                Call<T> delegate = this.delegate;
                NGMagaHttpCall ngDelegate = (NGMagaHttpCall) delegate;
                Object instance = ((Class) ngDelegate.serviceMethod.callAdapter.responseType()).newInstance();
                ngResponse = (T) ((NGResponse) instance);
                ((NGResponse) ngResponse).state.code = 6000000;
                ((NGResponse) ngResponse).message = e.getMessage();
                if (e instanceof MasoIOException) {
                    ((NGResponse) ngResponse).state.code = ((MasoIOException) e).getCode();
                }
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        }

        // Can be null for a null holder or a failed reflective build.
        return ngResponse;
    }

    /**
     * Fetches through prePage(). It never reads the holder's cached flag, so neither success nor
     * error responses get isCached set here.
     */
    public T synPrePage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2139674620")) {
            return (T) surgeon.surgeon$dispatch("-2139674620", new Object[]{this});
        }
        ResponseHolder<T> apiResponse;
        T ngResponse = null;
        try {
            // Only ConnectException and IOException are caught below, so runtime exceptions reach
            // the caller.
            apiResponse = ((NGMagaHttpCall) this.delegate).prePage();
            if(apiResponse == null) return null;

            ngResponse = apiResponse.body();
            // The 429/430 rule also applies to previous-page replies.
            ngResponse = tryToCreateNGResponse(ngResponse, apiResponse);
        } catch (java.net.ConnectException e) {
            // Builds an empty response with 6000003 and the exception message.
            Log.e("MagaManager", Log.getStackTraceString(e));
            try {
                Call<T> delegate = this.delegate;
                NGMagaHttpCall ngDelegate = (NGMagaHttpCall) delegate;
                Object instance = ((Class) ngDelegate.serviceMethod.callAdapter.responseType()).newInstance();
                ngResponse = (T) ((NGResponse) instance);
                ((NGResponse) ngResponse).state.code = 6000003;
                ((NGResponse) ngResponse).message = e.getMessage();
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        } catch (IOException e) {
            // Builds an empty response with 6000000, replaced by getCode() for a MasoIOException.
            Log.e("MagaManager", Log.getStackTraceString(e));
            try {
                Call<T> delegate = this.delegate;
                NGMagaHttpCall ngDelegate = (NGMagaHttpCall) delegate;
                Object instance = ((Class) ngDelegate.serviceMethod.callAdapter.responseType()).newInstance();
                ngResponse = (T) ((NGResponse) instance);
                ((NGResponse) ngResponse).state.code = 6000000;
                ((NGResponse) ngResponse).message = e.getMessage();
                if (e instanceof MasoIOException) {
                    ((NGResponse) ngResponse).state.code = ((MasoIOException) e).getCode();
                }
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        }

        // The result is the body, a built response, or null.
        return ngResponse;
    }

    /**
     * Fetches through refresh(). It copies the cache flag on success, and its catch blocks match
     * synCurrentPage.
     */
    public T synRefresh() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1951095949")) {
            return (T) surgeon.surgeon$dispatch("1951095949", new Object[]{this});
        }
        ResponseHolder<T> apiResponse;
        T ngResponse = null;
        boolean isCached = false;
        try {
            // A null holder returns null before the cache flag is read.
            apiResponse = ((NGMagaHttpCall) this.delegate).refresh();
            if(apiResponse == null) return null;

            isCached = apiResponse.isCached();
            ngResponse = apiResponse.body();
            if(isCached){
                ((NGResponse) ngResponse).isCached = isCached;
            }
            ngResponse = tryToCreateNGResponse(ngResponse, apiResponse);
        } catch (java.net.ConnectException e) {
            // The connection-failure branch leaves isCached at its default.
            Log.e("MagaManager", Log.getStackTraceString(e));
            try {
                Call<T> delegate = this.delegate;
                NGMagaHttpCall ngDelegate = (NGMagaHttpCall) delegate;
                Object instance = ((Class) ngDelegate.serviceMethod.callAdapter.responseType()).newInstance();
                ngResponse = (T) ((NGResponse) instance);
                ((NGResponse) ngResponse).state.code = 6000003;
                ((NGResponse) ngResponse).message = e.getMessage();
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        } catch (IOException e) {
            // The IOException branch sets 6000000, or the MasoIOException code.
            Log.e("MagaManager", Log.getStackTraceString(e));
            try {
                Call<T> delegate = this.delegate;
                NGMagaHttpCall ngDelegate = (NGMagaHttpCall) delegate;
                Object instance = ((Class) ngDelegate.serviceMethod.callAdapter.responseType()).newInstance();
                ngResponse = (T) ((NGResponse) instance);
                ((NGResponse) ngResponse).state.code = 6000000;
                ((NGResponse) ngResponse).message = e.getMessage();
                if (e instanceof MasoIOException) {
                    ((NGResponse) ngResponse).state.code = ((MasoIOException) e).getCode();
                }
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        }
        // Returns the body, a built response, or null after a reflection failure.
        return ngResponse;
    }

    /**
     * Answers from the delegate's hasNext(), so the result reflects whatever paging state the
     * delegate holds.
     */
    public boolean hasNext() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1100574953")) {
            // The dispatched Object is cast to Boolean and auto-unboxed to the primitive return
            // type.
            return (Boolean) surgeon.surgeon$dispatch("1100574953", new Object[]{this});
        }
        return ((NGMagaHttpCall) this.delegate).hasNext();
    }

    // For HTTP 429/430 without a body, builds an empty response carrying the throttling state
    private T tryToCreateNGResponse(T ngResponse, ResponseHolder<T> apiResponse) {
        // Private, yet it still checks the hook, so a patch can replace the throttling rule
        // without touching the callers.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "341051271")) {
            return (T) surgeon.surgeon$dispatch("341051271", new Object[]{this, ngResponse, apiResponse});
        }
        // Construction happens only for a null body with code 429 or 430; any other code, or a
        // non-null body, returns ngResponse unchanged.
        if ((apiResponse.code() == 429 || apiResponse.code() == 430) && ngResponse == null) {
            try {
                // Uses the same reflective construction as the error paths, so the same
                // no-argument constructor requirement applies.
                Object instance = ((Class) ((NGMagaHttpCall) this.delegate).serviceMethod.callAdapter.responseType()).newInstance();
                ngResponse = (T) ((NGResponse) instance);
                ((NGResponse) ngResponse).code = apiResponse.code();
                ((NGResponse) ngResponse).state.msg = apiResponse.message();
                // The HTTP code goes into code and the reply message into state.msg. state.code
                // becomes 1000000 plus the status, so 429 gives 1000429 and 430 gives 1000430.
                if (apiResponse.code() == 429) {
                    ((NGResponse) ngResponse).state.code = 1000429;
                } else if (apiResponse.code() == 430) {
                    ((NGResponse) ngResponse).state.code = 1000430;
                }
            } catch (InstantiationException e1) {
                // On reflection failure the error is logged and the null body is returned.
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        }
        // Returns the original body, or the built response when the 429/430 case applied.
        return ngResponse;
    }
}
