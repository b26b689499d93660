/*
 * An abstract generic base class whose only member is a static surgeon hook field.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.calladapter.livedata;

import com.alibaba.surgeon.bridge.ISurgeon;

public abstract class BaseObserverCallBack<T> {
    private static transient ISurgeon $surgeonFlag;
}
