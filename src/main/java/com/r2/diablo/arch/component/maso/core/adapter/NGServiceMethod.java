package com.r2.diablo.arch.component.maso.core.adapter;

import com.r2.diablo.arch.component.maso.core.base.MagaManager;
import com.r2.diablo.arch.component.maso.core.http.Headers;
import com.r2.diablo.arch.component.maso.core.interceptor.Interceptor;
import com.r2.diablo.arch.component.maso.core.retrofit.ServiceMethod;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import apicache.ApiCacheManager;

/**
 * A method of a MASO API as NGRetrofit runs it: besides the plain ServiceMethod it carries the
 * business type that picks its gateways, its paging kind, the API cache and the result
 * interceptors of its NGRetrofit, and its requests carry the MASO client headers (x-mg-*).
 */
public class NGServiceMethod extends ServiceMethod<Object> {
    public String businessType = "";
    /** "index", "cursor" or "none". */
    public String pageType = "none";
    public ApiCacheManager cacheManager;
    public List<Interceptor> interceptors;
    private String gateway;

    NGServiceMethod(NGBuilder builder) {
        super(builder);
        NGRetrofit retrofit = builder.retrofit();
        this.cacheManager = retrofit.cacheManager;
        this.interceptors = retrofit.interceptors;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getGateway() {
        return gateway;
    }

    @Override
    protected Headers requestHeaders() {
        Headers.Builder builder = headers != null ? headers.newBuilder() : new Headers.Builder();
        for (Map.Entry<String, String> header : MagaManager.INSTANCE.getWebViewXMgHeaders().entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                builder.set(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }

    public static class NGBuilder extends ServiceMethod.Builder<Object> {

        public NGBuilder(NGRetrofit retrofit, Method method) {
            super(retrofit, method);
        }

        public NGBuilder(NGRetrofit retrofit, Method method, String lable) {
            super(retrofit, method, lable);
        }

        NGRetrofit retrofit() {
            return (NGRetrofit) retrofit;
        }

        @Override
        public ServiceMethod build() {
            super.build();
            return new NGServiceMethod(this);
        }
    }
}
