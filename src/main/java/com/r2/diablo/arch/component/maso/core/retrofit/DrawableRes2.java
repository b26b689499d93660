package com.r2.diablo.arch.component.maso.core.retrofit;

import java.util.concurrent.Executor;

/** The Retrofit instance as call adapter factories see it. */
public interface DrawableRes2 {

    Executor callbackExecutor();
}
