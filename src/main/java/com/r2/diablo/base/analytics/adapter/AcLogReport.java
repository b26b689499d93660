/*
 * Reporter that AcLog calls to send log data. The single-string overload drops empty input and
 * wraps the rest in a list for the collection overload. That overload rejects a null listener and
 * otherwise only writes the data to the debug log.
 */
package com.r2.diablo.base.analytics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.aclog.IAcLogReport;
import com.r2.diablo.arch.component.aclog.IAcLogReportListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AcLogReport implements IAcLogReport {

  private static transient ISurgeon $surgeonFlag;

  private static final String TAG = "AcLogReport";

  private Context mContext;

  public AcLogReport(Context context) {
    mContext = context;
  }

  @Override
  public void upload(String data, IAcLogReportListener listener) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "503775446")) {
      surgeon.surgeon$dispatch("503775446", new Object[]{this, data, listener});
      return;
    }
    // Null or empty data returns at once and the listener is never told.
    if (TextUtils.isEmpty(data)) {
      return;
    }
    // Wrapping the string in a one-item list lets both overloads share the same listener check and
    // logging.
    List<String> dataList = new ArrayList<>();
    dataList.add(data);
    upload(dataList, listener);
  }

  @Override
  public void upload(Collection<String> dataList, IAcLogReportListener listener) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1056647503")) {
      surgeon.surgeon$dispatch("1056647503", new Object[]{this, dataList, listener});
      return;
    }
    // A null listener is logged as an error and the batch is dropped.
    if (listener == null) {
      Log.e(TAG, "listener is null");
      return;
    }

    // The collection's toString goes to the debug log; the listener is not called here.
    Log.d(TAG, "upload dataList=" + dataList);
  }
}
