package com.r2.diablo.arch.component.maso.core.retrofit;

import com.r2.diablo.arch.component.maso.core.http.Call;
import com.r2.diablo.arch.component.maso.core.http.Headers;
import com.r2.diablo.arch.component.maso.core.http.HttpRequest;
import com.r2.diablo.arch.component.maso.core.http.HttpUrl;
import com.r2.diablo.arch.component.maso.core.http.RequestBody;
import com.r2.diablo.arch.component.maso.core.http.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One method of a MASO API interface: where its request goes (the base URLs to try in order and
 * the relative URL, which is the label given to create() or else the method's name), how its
 * single argument becomes the request body, and how the body of the answer becomes its result.
 */
public class ServiceMethod<T> {
    public final Call.Factory callFactory;
    public final CallAdapter<?> callAdapter;
    public HttpUrl baseUrl;
    /** The gateways to try in order; a request to index i goes to multiBaseUrls[i]. */
    public final List<HttpUrl> multiBaseUrls = new CopyOnWriteArrayList<>();
    public String relativeUrl;
    public Headers headers;
    protected final Converter<ResponseBody, T> responseConverter;
    protected final Converter<Object, RequestBody> requestConverter;

    protected ServiceMethod(Builder<T> builder) {
        this.callFactory = builder.retrofit.callFactory();
        this.callAdapter = builder.callAdapter;
        this.baseUrl = builder.retrofit.baseUrl();
        this.relativeUrl = builder.relativeUrl;
        this.responseConverter = builder.responseConverter;
        this.requestConverter = builder.requestConverter;
    }

    /** The POST of the arguments to the gateway at the given index (the base URL when there is none). */
    public HttpRequest toRequest(int gatewayIndex, String bizType, Object... args) throws IOException {
        HttpUrl base = gatewayIndex < multiBaseUrls.size() ? multiBaseUrls.get(gatewayIndex) : baseUrl;
        if (base == null) {
            throw new IOException("no gateway for " + relativeUrl);
        }
        RequestBody body = null;
        if (requestConverter != null && args != null && args.length > 0) {
            body = requestConverter.convert(args[0]);
        }
        return new HttpRequest(base.resolve(relativeUrl).toString(), requestHeaders(), body);
    }

    /** The headers a request of this method carries. */
    protected Headers requestHeaders() {
        return headers;
    }

    public T toResponse(ResponseBody body) throws IOException {
        return responseConverter.convert(body);
    }

    public static class Builder<T> {
        protected final Retrofit retrofit;
        protected final Method method;
        protected final Annotation[] methodAnnotations;
        protected final Annotation[][] parameterAnnotations;
        protected final Type[] parameterTypes;
        protected String relativeUrl;
        protected CallAdapter<?> callAdapter;
        protected Converter<ResponseBody, T> responseConverter;
        protected Converter<Object, RequestBody> requestConverter;

        public Builder(Retrofit retrofit, Method method) {
            this(retrofit, method, null);
        }

        public Builder(Retrofit retrofit, Method method, String lable) {
            this.retrofit = retrofit;
            this.method = method;
            this.methodAnnotations = method.getAnnotations();
            this.parameterAnnotations = method.getParameterAnnotations();
            this.parameterTypes = method.getGenericParameterTypes();
            String url = lable == null || lable.isEmpty() ? method.getName() : lable;
            this.relativeUrl = url.startsWith("/") || url.startsWith("http") ? url : "/" + url;
        }

        public ServiceMethod build() {
            callAdapter = retrofit.callAdapter(method.getGenericReturnType(), methodAnnotations);
            responseConverter = retrofit.responseBodyConverter(callAdapter.responseType(), methodAnnotations);
            if (parameterTypes.length > 0) {
                requestConverter = retrofit.requestBodyConverter(parameterTypes[0], parameterAnnotations[0],
                        methodAnnotations);
            }
            return new ServiceMethod<>(this);
        }
    }
}
