/*
 * Supplies the pass-through converter for MTOP calls: create builds a factory, and
 * responseBodyConverter hands out a fresh MtopDefaultResponseBodyConverter for every requested
 * type, ignoring the type, annotations and retrofit arguments. Each method first asks
 * InstrumentAPI whether a handler is registered in $surgeonFlag for its key. If one is, the call
 * is forwarded there and that handler's result is returned instead.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.converter.def;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.Converter;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.MtopRetrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import mtopsdk.mtop.domain.MtopResponse;

public final class MtopDefaultConverterFactory extends Converter.Factory {
  private static transient ISurgeon $surgeonFlag;

  public static MtopDefaultConverterFactory create() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-501834561")) {
      return (MtopDefaultConverterFactory) surgeon.surgeon$dispatch("-501834561", new Object[0]);
    }
    return new MtopDefaultConverterFactory();
  }

  @Override
  public Converter<MtopResponse, ?> responseBodyConverter(Type type, Annotation[] annotations, MtopRetrofit retrofit) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1631472271")) {
      return (Converter) surgeon.surgeon$dispatch("-1631472271", new Object[]{this, type, annotations, retrofit});
    }
    return new MtopDefaultResponseBodyConverter<>();
  }

}
