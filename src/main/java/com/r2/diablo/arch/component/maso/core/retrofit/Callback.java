package com.r2.diablo.arch.component.maso.core.retrofit;

/** The outcome of an enqueued typed Call. */
public interface Callback<T> {

    void onResponse(Call<T> call, ResponseHolder<T> response);

    void onFailure(Call<T> call, Throwable t);
}
