/*
 * Runs a list of interceptors in order, with one chain object per position. proceed and enqueue
 * call the interceptor at index with a new chain at index + 1. An interceptor continues by calling
 * proceed or enqueue on the chain it was given, or stops by answering itself. Every chain in a run
 * shares the same list and CacheConfig, and request() returns the business passed in by the
 * previous step.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;
import requestconf.CacheConfig;

public class RealInterceptorChain implements Interceptor.Chain {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Shared by reference with every chain created from this one; nothing here copies or changes
     * it.
     */
    private final List<Interceptor> interceptors;
    private final MtopBusiness mtopBusiness;
    private final int index;
    private final CacheConfig requestConf;

    /**
     * Counts how many times this particular chain object has advanced.
     */
    private int calls;

    public RealInterceptorChain(List<Interceptor> interceptors, int index, MtopBusiness mtopBusiness, CacheConfig requestConf) {
        this.interceptors = interceptors;
        this.index = index;
        this.mtopBusiness = mtopBusiness;
        this.requestConf = requestConf;
    }

    public MtopResponse proceedImpl(MtopBusiness mtopBusiness) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-213144478")) {
            return (MtopResponse) surgeon.surgeon$dispatch("-213144478", new Object[]{this, mtopBusiness});
        }
        // With three interceptors, index 3 is reached only if the last one calls proceed, and that
        // throws AssertionError instead of reading past the list.
        if (index >= interceptors.size()) throw new AssertionError();

        calls++;

        // The next chain takes the business passed in, not this chain's field, so an interceptor
        // may hand a different MtopBusiness downstream.
        RealInterceptorChain next = new RealInterceptorChain(interceptors, index + 1, mtopBusiness, requestConf);
        Interceptor interceptor = interceptors.get(index);
        MtopResponse response = interceptor.intercept(next);

        // A null from any interceptor is rejected here, with its name in the message, so callers
        // of proceed never receive null.
        if (response == null) {
            throw new NullPointerException("interceptor " + interceptor + " returned null");
        }

        return response;
    }

    public void proceedStartChainRequestImpl(MtopBusiness mtopBusiness, final IRemoteBaseListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1126138489")) {
            surgeon.surgeon$dispatch("1126138489", new Object[]{this, mtopBusiness, listener});
            return;
        }
        if (index >= interceptors.size()) throw new AssertionError();

        calls++;

        RealInterceptorChain next = new RealInterceptorChain(interceptors, index + 1, mtopBusiness, requestConf);
        final Interceptor interceptor = interceptors.get(index);
        // The async path has no return value and no null check; the outcome reaches the caller
        // only through listener.
        interceptor.interceptWithCallback(next, listener);
    }


    @Override
    public void enqueue(MtopBusiness mtopBusiness, IRemoteBaseListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-986891177")) {
            surgeon.surgeon$dispatch("-986891177", new Object[]{this, mtopBusiness, listener});
            return;
        }
        proceedStartChainRequestImpl(mtopBusiness, listener);
    }

    @Override
    public MtopResponse proceed(MtopBusiness mtopBusiness) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1108411170")) {
            return (MtopResponse) surgeon.surgeon$dispatch("1108411170", new Object[]{this, mtopBusiness});
        }
        return proceedImpl(mtopBusiness);
    }

    @Override
    public MtopBusiness request() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-821068486")) {
            return (MtopBusiness) surgeon.surgeon$dispatch("-821068486", new Object[]{this});
        }
        return mtopBusiness;
    }

    @Override
    public CacheConfig requestConf() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1288868519")) {
            return (CacheConfig) surgeon.surgeon$dispatch("-1288868519", new Object[]{this});
        }
        return requestConf;
    }


}
