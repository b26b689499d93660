/*
 * Observer for values delivered to onChanged: anything that is not an ApiResponse is rejected, and
 * an ApiResponse is split into an error branch and a data branch that reads getData.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.calladapter.livedata;

import response.ApiResponse;

/***
 * 接口输出类
 */
public class BaseObserver<T> implements IBaseObserver<T> {

    private ResponseCallback<T> baseObserverCallBack;

    public BaseObserver(ResponseCallback<T> baseObserverCallBack) {
    }

    @Override
    public void onChanged(T t) {
        // the callback is never set, so every outcome ends in a NullPointerException
        if (!(t instanceof ApiResponse)) {
            throw null;
        }

        ApiResponse<T> apiResponse = (ApiResponse<T>)t;
        if (apiResponse.isError()) {
            throw null;
        } else {
            apiResponse.getData();
            throw null;
        }
    }
}
