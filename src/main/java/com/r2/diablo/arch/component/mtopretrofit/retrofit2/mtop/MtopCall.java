/*
 * Wraps one MTOP API invocation as a single-use Call that yields an ApiResponse. The underlying
 * MtopRealCall is created lazily under the object's lock, and both the created call and any
 * creation failure are kept, so every later access sees the same outcome. execute runs the call
 * and returns its result. enqueue runs it through an IRemoteBaseListener that turns MTOP success,
 * error and system-error callbacks into ApiResponse results or failures for the Callback. Each run
 * logs start, pre_call, response, cancel and error steps through the optional CallLogStat, keyed
 * by a fresh UUID trace id and start time.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.Converter;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.CallLogStat;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ExceptionLogger;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.io.IOException;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import response.ApiResponse;

public class MtopCall<T> implements Call<T> {
    private static transient ISurgeon $surgeonFlag;

    private final MtopRequestFactory requestFactory;
    private final Object[] args;
    private final MtopCallFactory callFactory;
    private final Converter<MtopResponse, T> responseConverter;
    /**
     * Optional; when it is null, every stat method does nothing.
     */
    private CallLogStat mtopCallLogStat;

    /**
     * Set anew by each enqueue or execute and null until one of them runs, so a cancel before that
     * logs a null trace id.
     */
    private String traceId;
    private long startTime;
    /**
     * Always the empty string here; it is passed along with each logged step or error.
     */
    private String argsStats;

    /**
     * Volatile so a cancel from another thread is seen without the lock. It is checked after the
     * raw call exists, so an early cancel still cancels that call.
     */
    private volatile boolean canceled;

    @Nullable
    @GuardedBy("this")
    private MtopRealCall rawCall;
    @Nullable
    @GuardedBy("this")
    private Throwable creationFailure;
    /**
     * Set under the lock by the first execute or enqueue; any second attempt on this instance
     * throws IllegalStateException.
     */
    @GuardedBy("this")
    private boolean executed;

    public MtopCall(MtopRequestFactory requestFactory, Object[] args,
             MtopCallFactory callFactory, Converter<MtopResponse, T> responseConverter, CallLogStat callLogStat) {
        this.requestFactory = requestFactory;
        this.args = args;
        this.argsStats = "";
        this.callFactory = callFactory;
        this.responseConverter = responseConverter;
        this.mtopCallLogStat = callLogStat;
    }

    private MtopRealCall createRawCall() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-473060881")) {
            return (MtopRealCall) surgeon.surgeon$dispatch("-473060881", new Object[]{this});
        }
        MtopCallFactory fact = callFactory;
        // callFactory is already typed MtopCallFactory, so this check fails only when it is null,
        // which then surfaces as a RuntimeException.
        if (!(fact instanceof MtopCallFactory)) {
            throw new RuntimeException("callFactory should be instanceof MtopCallFactory!!");
        }
        return MtopRealCall.create(fact.getClient(), requestFactory, args);
    }

    // Creates the raw call once and remembers a creation failure for later calls.
    @GuardedBy("this")
    private MtopRealCall getRawCall() throws IOException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1766568567")) {
            return (MtopRealCall) surgeon.surgeon$dispatch("-1766568567", new Object[]{this});
        }
        MtopRealCall call = rawCall;
        if (call != null) {
            return call;
        }

        // Re-throw previous failures if this isn't the first attempt.
        if (creationFailure != null) {
            if (creationFailure instanceof IOException) {
                throw (IOException) creationFailure;
            } else if (creationFailure instanceof RuntimeException) {
                throw (RuntimeException) creationFailure;
            } else {
                throw (Error) creationFailure;
            }
        }

        try {
            // A creation exception is logged and cached before it is rethrown, so a later
            // getRawCall rethrows the same object instead of retrying.
            return rawCall = createRawCall();
        } catch (Exception t) {
            ExceptionLogger.log(t);
            creationFailure = t;
            throw t;
        }
    }

    /**
     * Logs a failure under the mtop_response_err category with the given MTOP trace id, error code
     * and message.
     */
    private void statError(String traceId, String mtopTraceId, String errorCode, String errorMsg, long startTime) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-955477893")) {
            surgeon.surgeon$dispatch("-955477893",
                    new Object[]{this, traceId, mtopTraceId, errorCode, errorMsg, startTime});
            return;
        }

        if (mtopCallLogStat != null) {
            mtopCallLogStat.logError(requestFactory.getApiName(), traceId,
                    mtopTraceId, "mtop_response_err", errorCode, errorMsg, true, startTime, argsStats);
        }
    }

    /**
     * Step logging that carries the MTOP trace id and passes true for the flag. The two-argument
     * overload below passes null and false instead.
     */
    private void statStep(String step, String traceId, String mtopTraceId, long startTime) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1399984591")) {
            surgeon.surgeon$dispatch("-1399984591", new Object[]{this, step, traceId, mtopTraceId, startTime});
            return;
        }
        if (mtopCallLogStat != null) {
            mtopCallLogStat.logStep(requestFactory.getApiName(), traceId,
                    mtopTraceId, step, true, startTime, argsStats);
        }
    }

    @Override
    public void cancel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1881316005")) {
            surgeon.surgeon$dispatch("-1881316005", new Object[]{this});
            return;
        }
        // The flag is set before the raw call is read. A concurrent execute or enqueue that
        // creates the call afterwards sees the flag and cancels that call itself.
        canceled = true;

        MtopRealCall call;
        synchronized (this) {
            call = rawCall;

        }
        if (call != null) {
            call.cancel();
        }

        statStep("mtop_cancel", traceId);
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1842462766")) {
            surgeon.surgeon$dispatch("-1842462766", new Object[]{this, callback});
            return;
        }
        Objects.requireNonNull(callback, "callback == null");
        // Timing and tracing start here, before the lock, and every later step or error for this
        // run is logged against these two fields.
        startTime = System.currentTimeMillis();
        traceId = UUID.randomUUID().toString();
        statStep("start", traceId);

        MtopRealCall call;
        Throwable failure;

        // The single-use check and lazy creation happen together under the lock, so two threads
        // racing to enqueue cannot both create or run the call.
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;

            call = rawCall;
            failure = creationFailure;
            if (call == null && failure == null) {
                try {
                    call = rawCall = createRawCall();
                } catch (Throwable t) {
                    failure = t;
                    ExceptionLogger.log(failure);
                    creationFailure = t;
                }
            }
        }

        // A creation failure goes to onFailure and no request is sent. The failure may be new or
        // cached from an earlier request() call.
        if (failure != null) {
            callback.onFailure(this, failure);
            return;
        }

        if (canceled) {
            call.cancel();
        }

        statStep("pre_call", traceId, null, startTime);

        // Adapts MTOP's listener to the Callback. Error and system-error responses arrive through
        // onResponse as error ApiResponses, and inside this listener onFailure is reached only
        // when parseResponse throws.
        call.enqueue(new IRemoteBaseListener() {
            private static transient ISurgeon $surgeonFlag;

            // Logs the failure with code -1 and its message, then hands it to the callback.
            // Anything the callback throws is logged and swallowed, so it cannot escape into the
            // MTOP listener.
            private void callFailure(Throwable t) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-73717025")) {
                    surgeon.surgeon$dispatch("-73717025", new Object[]{this, t});
                    return;
                }
                try {
                    statError(traceId, null, "-1", t.getMessage(), startTime);
                    callback.onFailure(MtopCall.this, t);
                } catch (Throwable t2) {
                    ExceptionLogger.log(t2);
                    t2.printStackTrace();
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-432271509")) {
                    surgeon.surgeon$dispatch("-432271509", new Object[]{this, requestType, mtopResponse, requestContext});
                    return;
                }
                // ApiResponse.error builds the result straight from the MTOP response. The
                // EagleEye trace id is logged only when MTOP stats are present.
                ApiResponse<T> response = ApiResponse.error(mtopResponse);
                String mtopTraceId =
                        mtopResponse.getMtopStat() != null
                                ? mtopResponse.getMtopStat().eagleEyeTraceId : null;
                statError(traceId, mtopTraceId, response.getErrorCode(), response.getErrorMsg(), startTime);
                callback.onResponse(MtopCall.this, response);
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-514919380")) {
                    surgeon.surgeon$dispatch("-514919380", new Object[]{this, requestType, mtopResponse, baseOutDo, requestContext});
                    return;
                }
                ApiResponse<T> response;
                try {
                    // parseResponse may still return an error ApiResponse when the API reports
                    // failure. Only a thrown exception, such as one from the converter, is routed
                    // to callFailure.
                    response = parseResponse(mtopResponse);
                } catch (Throwable e) {
                    ExceptionLogger.log(e);
                    callFailure(e);
                    return;
                }

                try {
                    String mtopTraceId =
                            mtopResponse.getMtopStat() != null
                                    ? mtopResponse.getMtopStat().eagleEyeTraceId : null;
                    statStep("mtop_response", traceId, mtopTraceId, startTime);
                    // Exceptions from the callback's onResponse are logged and swallowed here.
                    callback.onResponse(MtopCall.this, response);
                } catch (Throwable t) {
                    ExceptionLogger.log(t);
                    t.printStackTrace();
                }

            }

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1535155324")) {
                    surgeon.surgeon$dispatch("1535155324", new Object[]{this, requestType, mtopResponse, requestContext});
                    return;
                }
                // Handled the same way as onError.
                ApiResponse<T> response = ApiResponse.error(mtopResponse);
                String mtopTraceId =
                        mtopResponse.getMtopStat() != null
                                ? mtopResponse.getMtopStat().eagleEyeTraceId : null;
                statError(traceId, mtopTraceId, response.getErrorCode(), response.getErrorMsg(), startTime);
                callback.onResponse(MtopCall.this, response);
            }

        });
    }

    @Override
    public ApiResponse<T> execute() throws IOException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1736925261")) {
            return (ApiResponse<T>) surgeon.surgeon$dispatch("-1736925261", new Object[]{this});
        }
        MtopRealCall call;

        startTime = System.currentTimeMillis();
        traceId = UUID.randomUUID().toString();

        statStep("start", traceId);

        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;

            // executed is set before creation, so if getRawCall throws, this instance stays used
            // and a repeat attempt gets IllegalStateException.
            call = getRawCall();
        }

        // A cancel that arrived before the call existed is applied now, before the request is
        // sent.
        if (canceled) {
            call.cancel();
        }

        statStep("pre_call", traceId, null, startTime);
        MtopResponse mtopResponse = call.execute();
        String mtopTraceId =
                mtopResponse.getMtopStat() != null
                        ? mtopResponse.getMtopStat().eagleEyeTraceId : null;
        statStep("mtop_response", traceId, mtopTraceId, startTime);
        return parseResponse(mtopResponse);
    }

    @Override
    public boolean isCanceled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1041779882")) {
            return (Boolean) surgeon.surgeon$dispatch("-1041779882", new Object[]{this});
        }
        // The local flag is checked without locking. Otherwise the raw call's own cancel state
        // decides, and the result is false if no raw call exists yet.
        if (canceled) {
            return true;
        }

        synchronized (this) {
            return rawCall != null && rawCall.isCanceled();
        }
    }

    /**
     * Converts only API-successful responses. A failed one becomes ApiResponse.error without
     * touching the converter, and converter IOExceptions propagate to the caller.
     */
    ApiResponse<T> parseResponse(MtopResponse rawResponse) throws IOException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-886739143")) {
            return (ApiResponse<T>) surgeon.surgeon$dispatch("-886739143", new Object[]{this, rawResponse});
        }
        if (!rawResponse.isApiSuccess()) {
            return ApiResponse.error(rawResponse);
        }

        return ApiResponse.success(rawResponse, responseConverter.convert(rawResponse));
    }

    /**
     * Creating the raw call here fixes it for this instance, so a later execute or enqueue reuses
     * the same MtopBusiness. An IOException from creation is rethrown unchecked.
     */
    @Override
    public synchronized MtopBusiness request() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1137510578")) {
            return (MtopBusiness) surgeon.surgeon$dispatch("-1137510578", new Object[]{this});
        }

        try {
            return getRawCall().getBusiness();
        } catch (IOException e) {
            throw new RuntimeException("Unable to create request.", e);
        }
    }

    /**
     * Logs a step with no MTOP trace id, false for the flag and the startTime field; it is used at
     * start and on cancel, where no response exists.
     */
    private void statStep(String step, String traceId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-186161815")) {
            surgeon.surgeon$dispatch("-186161815", new Object[]{this, step, traceId});
            return;
        }
        if (mtopCallLogStat != null) {
            mtopCallLogStat.logStep(requestFactory.getApiName(), traceId,
                    null, step, false, startTime, argsStats);
        }
    }

    /**
     * Returns a fresh, unexecuted call sharing the factory, arguments, converter and stats logger,
     * with no raw call, failure or cancel state carried over.
     */
    @Override
    public MtopCall<T> clone() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-740919942")) {
            return (MtopCall<T>) surgeon.surgeon$dispatch("-740919942", new Object[]{this});
        }
        return new MtopCall<>(requestFactory, args, callFactory, responseConverter, mtopCallLogStat);
    }

    @Override
    public synchronized boolean isExecuted() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "65852576")) {
            return (Boolean) surgeon.surgeon$dispatch("65852576", new Object[]{this});
        }
        return executed;
    }
}
