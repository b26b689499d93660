/*
 * Passes an MtopResponse through unchanged, cast to the requested result type, unless an
 * InstrumentAPI handler registered in $surgeonFlag for the convert key supplies the result
 * instead.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.converter.def;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.Converter;

import java.io.IOException;

import javax.annotation.Nullable;

import mtopsdk.mtop.domain.MtopResponse;

public class MtopDefaultResponseBodyConverter<ResponseT> implements Converter<MtopResponse, ResponseT> {
  private static transient ISurgeon $surgeonFlag;

  @Nullable
  @Override
  @SuppressWarnings("unchecked")
  public ResponseT convert(MtopResponse response) throws IOException {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-162483434")) {
      return (ResponseT) surgeon.surgeon$dispatch("-162483434", new Object[]{this, response});
    }
    // The cast is unchecked and erased, so a mismatched declared type shows up as a
    // ClassCastException where the caller uses the value, not here.
    return (ResponseT) response;
  }
}
