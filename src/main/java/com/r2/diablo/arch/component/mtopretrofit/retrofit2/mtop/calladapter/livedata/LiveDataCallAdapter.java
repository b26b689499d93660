/*
 * Adapts a Call into a LiveData that starts the request the first time the LiveData gains an
 * active observer. adapt wraps the call in MtopLiveData. Its onActive enqueues the call once,
 * guarded by an AtomicBoolean, and the callback posts the response data as the LiveData value, or
 * null on failure. responseType returns the Type passed to the constructor. The methods first
 * check their surgeon hook, and when the hook supports the key they return its dispatched result
 * instead.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.calladapter.livedata;

import androidx.lifecycle.LiveData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.CallAdapter;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;

import response.ApiResponse;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

public class LiveDataCallAdapter<T> implements CallAdapter<T, LiveData<T>> {
    private static transient ISurgeon $surgeonFlag;
    private Type mResponseType;

    LiveDataCallAdapter(Type responseType) {
        mResponseType = responseType;
    }

    @Override
    public LiveData<T> adapt(final Call<T> call) {
        ISurgeon surgeon = $surgeonFlag;
        // If the hook supports this key, its dispatch result replaces the normal body. Most
        // methods below open with the same check.
        if (InstrumentAPI.support(surgeon, "-2031635895")) {
            return (LiveData) surgeon.surgeon$dispatch("-2031635895", new Object[]{this, call});
        }
        // Each adapt call builds a new holder, so adapting the same Call twice gives two
        // independent LiveData objects.
        return new MtopLiveData<>(call);
    }

    @Override
    public Type responseType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1359619035")) {
            return (Type) surgeon.surgeon$dispatch("-1359619035", new Object[]{this});
        }
        return mResponseType;
    }


    static public class MtopLiveData<T> extends LiveData<T>{
        private static transient ISurgeon $surgeonFlag;

        private final Call<T> call;
        /**
         * This flag is set on the first activation and never reset. Later observers therefore get
         * the value already held instead of sending the call again.
         */
        private AtomicBoolean stared = new AtomicBoolean(false);
        MtopLiveData(Call<T> call) {
            this.call = call;
        }

        @Override
        protected void onActive() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1589011450")) {
                surgeon.surgeon$dispatch("-1589011450", new Object[]{this});
                return;
            }
            super.onActive();
            // compareAndSet lets only the first onActive enqueue the call. Without it, every
            // change from inactive to active would resend the request.
            if(stared.compareAndSet(false,true)){
                call.enqueue(new Callback<T>() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public void onFailure(Call<T> call, Throwable throwable) {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "-1733784336")) {
                            surgeon.surgeon$dispatch("-1733784336", new Object[]{this, call, throwable});
                            return;
                        }
                        if(throwable != null){
                            throwable.printStackTrace();
                        }
                        // postValue is used because the callback is not known to run on the main
                        // thread. A failure publishes null, which observers cannot tell apart from
                        // a null body.
                        postValue(null);
                    }

                    @Override
                    public void onResponse(Call<T> call, ApiResponse<T> response) {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "-2044328005")) {
                            surgeon.surgeon$dispatch("-2044328005", new Object[]{this, call, response});
                            return;
                        }
                        // response is read without a null check, so onResponse needs a non-null
                        // response.
                        T body = response.getData();
                        postValue(body);
                    }
                });
            }

        }
    }

}
