package com.r2.diablo.arch.component.maso.core.retrofit;

import com.r2.diablo.arch.component.maso.core.http.RequestBody;
import com.r2.diablo.arch.component.maso.core.http.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/** Turns a request object into a body, or a response body into an object. */
public interface Converter<F, T> {

    T convert(F value) throws IOException;

    abstract class Factory {

        /** Null when this factory does not handle the type. */
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                UrlNormalizer retrofit) {
            return null;
        }

        /** Null when this factory does not handle the type. */
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                Annotation[] methodAnnotations, UrlNormalizer retrofit) {
            return null;
        }
    }
}
