/*
 * Gives the inspector a Stetho InspectorResponse built from a request id, URL, status code,
 * message and a header map. RequestUtils.flattenMultiMap flattens the map into PairHeaders. Every
 * value is fixed at construction. Without a hook, connectionReused and fromDiskCache return false,
 * and connectionId derives from the request id.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.dev;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.facebook.stetho.inspector.network.NetworkEventReporter;

import java.util.List;
import java.util.Map;

import inspector.PairHeaders;
import app.mtop.util.RequestUtils;

public class MTOPInspectorResponse extends PairHeaders implements NetworkEventReporter.InspectorResponse{

  // Surgeon hot-patch hook
  private static /* synthetic */ transient ISurgeon $surgeonFlag;
  /**
   * Must be non-null, since connectionId calls hashCode on it.
   */
  private final String mRequestId;
  private final String mRequestUrl;

  private final int mRespCode;
  private final String mRespMsg;

  public MTOPInspectorResponse(String requestId, String requestUrl, Map<String, List<String>> headers, int respCode, String respMessage) {
    super(RequestUtils.flattenMultiMap(headers));
    mRequestId = requestId;
    mRequestUrl = requestUrl;
    mRespCode = respCode;
    mRespMsg = respMessage;
  }

  @Override
  public String requestId() {
    ISurgeon iSurgeon = $surgeonFlag;
    if (InstrumentAPI.support(iSurgeon, "521693034")) {
      return (String) iSurgeon.surgeon$dispatch("521693034", new Object[]{this});
    }
    return mRequestId;
  }

  @Override
  public String url() {
    ISurgeon iSurgeon = $surgeonFlag;
    if (InstrumentAPI.support(iSurgeon, "-65484785")) {
      return (String) iSurgeon.surgeon$dispatch("-65484785", new Object[]{this});
    }
    return mRequestUrl;
  }

  @Override
  public int statusCode() {
    ISurgeon iSurgeon = $surgeonFlag;
    if (InstrumentAPI.support(iSurgeon, "-1549675874")) {
      // The dispatched Object is unboxed, so a null result from the hook throws
      // NullPointerException.
      return (Integer) iSurgeon.surgeon$dispatch("-1549675874", new Object[]{this});
    }
    return mRespCode;
  }

  @Override
  public String reasonPhrase() {
    ISurgeon iSurgeon = $surgeonFlag;
    if (InstrumentAPI.support(iSurgeon, "898796723")) {
      return (String) iSurgeon.surgeon$dispatch("898796723", new Object[]{this});
    }
    return mRespMsg;
  }

  @Override
  public boolean connectionReused() {
    ISurgeon iSurgeon = $surgeonFlag;
    if (InstrumentAPI.support(iSurgeon, "-1902655328")) {
      return (Boolean) iSurgeon.surgeon$dispatch("-1902655328", new Object[]{this});
    }
    return false;
  }

  @Override
  public int connectionId() {
    ISurgeon iSurgeon = $surgeonFlag;
    if (InstrumentAPI.support(iSurgeon, "-536542332")) {
      return (Integer) iSurgeon.surgeon$dispatch("-536542332", new Object[]{this});
    }
    // Equal request ids give equal connection ids; different ids can still collide because
    // String.hashCode is not unique.
    return mRequestId.hashCode();
  }

  @Override
  public boolean fromDiskCache() {
    ISurgeon iSurgeon = $surgeonFlag;
    if (InstrumentAPI.support(iSurgeon, "474000777")) {
      return (Boolean) iSurgeon.surgeon$dispatch("474000777", new Object[]{this});
    }
    return false;
  }

}
