package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.calladapter.livedata;

/**
 * What a BaseObserver reports a call's response to.
 */
public interface ResponseCallback<T> {
}
