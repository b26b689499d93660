/*
 * Provides converters that yield MTOP response data as a String. The factory keeps one Gson, fixed
 * at creation. Its responseBodyConverter answers only when the requested type is exactly String,
 * pairing that Gson with its String TypeAdapter in an MtopDataStringResponseBodyConverter. Each
 * method defers to an InstrumentAPI handler registered in $surgeonFlag for its key when one
 * exists.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.converter.string;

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

public final class MtopDataStringConverterFactory extends Converter.Factory {
  private static transient ISurgeon $surgeonFlag;

  private final Gson gson;

  public static MtopDataStringConverterFactory create() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1035082339")) {
      return (MtopDataStringConverterFactory) surgeon.surgeon$dispatch("-1035082339", new Object[0]);
    }
    // A fresh default Gson is made on every call, so factories created here share no Gson state.
    return create(new Gson());
  }

  public static MtopDataStringConverterFactory create(Gson gson) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "286178421")) {
      return (MtopDataStringConverterFactory) surgeon.surgeon$dispatch("286178421", new Object[]{gson});
    }
    Objects.requireNonNull(gson, "gson == null");
    return new MtopDataStringConverterFactory(gson);
  }

  private MtopDataStringConverterFactory(Gson gson) {
    this.gson = gson;
  }

  @Override
  public Converter<MtopResponse, ?> responseBodyConverter(Type type,
                                                          Annotation[] annotations,
                                                          MtopRetrofit retrofit) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "954999745")) {
      return (Converter) surgeon.surgeon$dispatch("954999745", new Object[]{this, type, annotations, retrofit});
    }
    // This is an identity comparison with String.class, so CharSequence, Object or any other type
    // gets null instead of a converter.
    if (type != String.class) {
      // only support string
      return null;
    }
    // For String.class, Gson hands back its built-in String adapter.
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new MtopDataStringResponseBodyConverter<>(gson, adapter);
  }
}
