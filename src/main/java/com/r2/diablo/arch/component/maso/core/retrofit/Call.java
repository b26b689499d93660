package com.r2.diablo.arch.component.maso.core.retrofit;

import java.io.IOException;

/** A typed MASO API call, built by the service proxy; run once with execute() or enqueue(). */
public interface Call<T> extends Cloneable {

    ResponseHolder<T> execute() throws IOException;

    void enqueue(Callback<T> callback);

    void cancel();

    boolean isCanceled();

    Call<T> clone();
}
