package com.r2.diablo.base.analytics.adapter;

import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.aclog.IAcLogAppender;

/**
 * Appender that adds no extra fields to log entries: it offers an empty key list and returns null
 * for any key. The Context and mRom fields are stored but not read by the shown methods.
 */
public class AcLogAppender implements IAcLogAppender {

  private static transient ISurgeon $surgeonFlag;

  private String mRom = null;
  private Context mContext;
  public AcLogAppender(Context context) {
    mContext = context;
  }

  @Override
  public String[] appenderKeySets() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-453020235")) {
      return (String[]) surgeon.surgeon$dispatch("-453020235", new Object[]{this});
    }
    // A zero-length array, not null, so a caller looping over the keys does nothing.
    return new String[0];
  }


  @Override
  public String getAppenderValue(String key) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1807355343")) {
      return (String) surgeon.surgeon$dispatch("1807355343", new Object[]{this, key});
    }
    return null;
  }
}
