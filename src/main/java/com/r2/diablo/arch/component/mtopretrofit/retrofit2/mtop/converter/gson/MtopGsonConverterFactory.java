/*
 * Builds Gson-backed body converters for MTOP calls. A factory holds one Gson, fixed at creation.
 * For each requested return type, responseBodyConverter looks up Gson's TypeAdapter and wraps both
 * in an MtopGsonResponseBodyConverter, which parses the response bytes as JSON. Every method first
 * checks $surgeonFlag through InstrumentAPI; when a handler is registered for its key, it returns
 * that handler's result without running its own body.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.converter.gson;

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

public final class MtopGsonConverterFactory extends Converter.Factory {
  private static transient ISurgeon $surgeonFlag;

  private final Gson gson;

  /**
   * Create an instance using a new {@link Gson} for conversion.
   */
  public static MtopGsonConverterFactory create() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "2021989533")) {
      return (MtopGsonConverterFactory) surgeon.surgeon$dispatch("2021989533", new Object[0]);
    }
    // Each call builds a separate default Gson, so factories made this way share no configuration
    // or adapter cache.
    return create(new Gson());
  }

  /**
   * Create an instance using {@code gson} for conversion.
   */
  public static MtopGsonConverterFactory create(Gson gson) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1785589")) {
      return (MtopGsonConverterFactory) surgeon.surgeon$dispatch("1785589", new Object[]{gson});
    }
    // Null is rejected here with a NullPointerException, so responseBodyConverter can use gson
    // without further checks.
    Objects.requireNonNull(gson, "gson == null");
    return new MtopGsonConverterFactory(gson);
  }

  private MtopGsonConverterFactory(Gson gson) {
    this.gson = gson;
  }

  @Override
  public Converter<MtopResponse, ?> responseBodyConverter(Type type,
                                                          Annotation[] annotations,
                                                          MtopRetrofit retrofit) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-630034825")) {
      return (Converter) surgeon.surgeon$dispatch("-630034825", new Object[]{this, type, annotations, retrofit});
    }

    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));

    return new MtopGsonResponseBodyConverter<>(gson, adapter);
  }
}
