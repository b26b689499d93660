/*
 * Turns each call into a LiveData of ApiResponse that sends the request once, on first activation,
 * and posts either the received response or an error response built from the failure.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.calladapter.livedata;

import androidx.lifecycle.LiveData;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.CallAdapter;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import response.ApiResponse;

public class LiveDataResponseCallAdapter<T> implements CallAdapter<T, LiveData<ApiResponse<T>>> {
    /**
     * Body type taken by the factory from the ApiResponse type argument; responseType hands it
     * back unchanged.
     */
    private Type mResponseType;

    LiveDataResponseCallAdapter(Type responseType) {
        mResponseType = responseType;
    }

    @Override
    public LiveData<ApiResponse<T>> adapt(Call<T> call) {
        return new MtopLiveData<T>(call);
    }

    @Override
    public Type responseType() {
        return mResponseType;

    }

    public static class MtopLiveData<T> extends LiveData<ApiResponse<T>> {
        private AtomicBoolean stared = new AtomicBoolean(false);
        private final Call<T> call;

        MtopLiveData(Call<T> call) {
            this.call = call;
        }

        @Override
        protected void onActive() {
            super.onActive();
            // Only the first activation enqueues the call; when observers leave and return,
            // onActive runs again but the request is not resent.
            if (stared.compareAndSet(false, true)) {
                call.enqueue(new Callback<T>() {
                    @Override
                    public void onResponse(Call<T> call, ApiResponse<T> response) {
                        postValue(response);
                    }

                    @Override
                    public void onFailure(Call<T> call, Throwable t) {
                        // Failures become an error response with code "-1" and the throwable's
                        // message, which can be null.
                        postValue(ApiResponse.error("-1", t.getMessage()));
                    }
                });
            }
        }
    }
}
