package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.calladapter.livedata;

import androidx.lifecycle.Observer;

/**
 * An observer of the values a call's LiveData posts.
 */
public interface IBaseObserver<T> extends Observer<T> {
}
