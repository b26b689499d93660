package com.r2.diablo.arch.component.mtopretrofit.retrofit2;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import mtopsdk.mtop.intf.Mtop;

/**
 * Interceptors registered per Mtop instance; every call on that instance runs through them, in
 * the order they were added, before the cache and the server.
 */
public class MtopRequestOptions {
    private static final Map<Mtop, List<Interceptor>> INTERCEPTORS = new WeakHashMap<>();

    public static synchronized void addInterceptor(Mtop mtop, Interceptor interceptor) {
        if (mtop == null || interceptor == null) {
            return;
        }
        List<Interceptor> list = INTERCEPTORS.get(mtop);
        if (list == null) {
            list = new ArrayList<>();
            INTERCEPTORS.put(mtop, list);
        }
        list.add(interceptor);
    }

    public static synchronized List<Interceptor> getInterceptors(Mtop mtop) {
        List<Interceptor> list = INTERCEPTORS.get(mtop);
        return list == null ? Collections.<Interceptor>emptyList() : new ArrayList<>(list);
    }
}
