/*
 * Supplies converters that turn an MtopResponse into the requested type using Gson. create()
 * builds a default Gson, and create(Gson) rejects null and keeps the given instance.
 * responseBodyConverter looks up a Gson TypeAdapter for the target type and pairs it with that
 * Gson in a MtopDataGsonResponseBodyConverter.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.converter.datagson;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.Converter;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.MtopRetrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 数据解析适配器
 */
public final class MtopDataGsonConverterFactory extends Converter.Factory {
    private static transient ISurgeon $surgeonFlag;

    /**
     * 获取一个数据解析适配器工厂，默认使用Gson
     *
     * @return 返回工厂
     */
    public static MtopDataGsonConverterFactory create() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1217293027")) {
            return (MtopDataGsonConverterFactory) surgeon.surgeon$dispatch("-1217293027", new Object[0]);
        }
        // Each call makes a fresh default Gson with no custom type adapters registered.
        return create(new Gson());
    }

    /**
     * 传入自己的Gson获取对应的解析解析适配器
     *
     * @param gson GSON解析库
     * @return 返回一个Gson数据解析适配器工厂
     */
    public static MtopDataGsonConverterFactory create(Gson gson) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1769523339")) {
            return (MtopDataGsonConverterFactory) surgeon.surgeon$dispatch("-1769523339", new Object[]{gson});
        }
        // A null gson fails here with a NullPointerException carrying "gson == null", rather than
        // later at the first conversion.
        Objects.requireNonNull(gson, "gson == null");
        return new MtopDataGsonConverterFactory(gson);
    }

    private final Gson gson;

    /**
     * The constructor is private, so instances come only from the create methods, which ensure
     * gson is non-null.
     */
    private MtopDataGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    /**
     * 具体的解析方法，解析Retrofit的响应体，转化为我们最终需要的类型
     *
     * @param type         我们需要获得的类型
     * @param annotations  方法上所有的注解
     * @param retrofit     MtopRetrofit的对象，当前请求的Retrofit
     * @return 返回类型解析，用于给用户回调提供返回类型
     */
    @Override
    public Converter<MtopResponse, ?> responseBodyConverter(Type type, Annotation[] annotations, MtopRetrofit retrofit) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1051582377")) {
            return (Converter) surgeon.surgeon$dispatch("-1051582377", new Object[]{this, type, annotations, retrofit});
        }
        // The adapter is resolved when the converter is requested, so a type Gson cannot handle
        // fails at this point rather than while parsing a response.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new MtopDataGsonResponseBodyConverter<>(gson, adapter);
    }
}
