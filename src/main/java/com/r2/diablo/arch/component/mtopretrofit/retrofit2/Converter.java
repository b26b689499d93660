package com.r2.diablo.arch.component.mtopretrofit.retrofit2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Turns a successful MtopResponse into the value a service method declares.
 */
public interface Converter<F, T> {
    @Nullable
    T convert(F value) throws IOException;

    /**
     * Makes converters for the types a Retrofit meets; null means this factory can't handle the
     * type and the next one is asked.
     */
    abstract class Factory {
        public @Nullable Converter<MtopResponse, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                          MtopRetrofit retrofit) {
            return null;
        }
    }
}
