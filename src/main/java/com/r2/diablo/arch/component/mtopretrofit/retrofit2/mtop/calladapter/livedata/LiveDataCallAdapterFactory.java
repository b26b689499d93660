/*
 * Chooses a call adapter for service methods declared to return LiveData, based on the LiveData
 * type argument; methods with any other return type get null from get, meaning this factory does
 * not handle them.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.calladapter.livedata;

import androidx.lifecycle.LiveData;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.CallAdapter;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import response.ApiResponse;

public class LiveDataCallAdapterFactory extends CallAdapter.Factory {


    public static LiveDataCallAdapterFactory create() {
        return new LiveDataCallAdapterFactory();
    }
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("returnType must be parametrized as LiveData<Response>");
        }
        // getParameterUpperBound resolves a wildcard to its bound, so LiveData<? extends
        // ApiResponse<Foo>> yields ApiResponse<Foo> just as LiveData<ApiResponse<Foo>> does.
        Type observableType = getParameterUpperBound(0, (ParameterizedType)returnType);
        Class<?> rawObservableType = getRawType(observableType);
        if (rawObservableType == ApiResponse.class) {
            if (!(observableType instanceof ParameterizedType)) {
                throw new IllegalStateException("Response must be parametrized as LiveData<Response<>>, like LiveData<Response<Foo>> ");
            }
            // For LiveData<ApiResponse<Foo>>, bodyType is Foo, which the adapter reports as its
            // response type; a bare LiveData<ApiResponse> fails the check above.
            Type bodyType = getParameterUpperBound(0, (ParameterizedType) observableType);
            return new LiveDataResponseCallAdapter(bodyType);
        } else {
            return new LiveDataCallAdapter(observableType);
        }
    }
}
