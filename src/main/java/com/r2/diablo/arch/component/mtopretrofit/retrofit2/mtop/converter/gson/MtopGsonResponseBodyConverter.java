/*
 * Turns an MtopResponse body into a T by decoding its bytes to a String and parsing that text as
 * JSON with the TypeAdapter chosen by the factory. An InstrumentAPI handler registered in
 * $surgeonFlag for the convert key can supply the result instead.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.converter.gson;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.Converter;

import java.io.IOException;

import javax.annotation.Nullable;

import mtopsdk.mtop.domain.MtopResponse;

public final class MtopGsonResponseBodyConverter<T> implements Converter<MtopResponse, T> {
  private static transient ISurgeon $surgeonFlag;
  private final Gson gson;
  private final TypeAdapter<T> adapter;

  MtopGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Nullable
  @Override
  public T convert(MtopResponse response) throws IOException {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-662267876")) {
      return (T) surgeon.surgeon$dispatch("-662267876", new Object[]{this, response});
    }
    // The bytes are decoded with the platform default charset, and a null body makes the String
    // constructor throw NullPointerException.
    return adapter.fromJson(new String(response.getBytedata()));
  }
}
