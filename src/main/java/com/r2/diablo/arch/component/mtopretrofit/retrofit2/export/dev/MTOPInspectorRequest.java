/*
 * Adapts a network request to Stetho's InspectorRequest so the inspector can list it. Id, URL,
 * method and name come from the stored request, and headers go to PairHeaders as a pair list.
 * body() rewrites the captured bytes for display, and MTOP requests get their form-encoded JSON
 * decoded and pretty-printed first. The bytes are written through the RequestBodyHelper sink, and
 * its display body is what the inspector sees.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.dev;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import anet.channel.request.c_2;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.facebook.stetho.inspector.network.NetworkEventReporter;
import com.facebook.stetho.inspector.network.RequestBodyHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;

import org.json.JSONObject;

import inspector.PairHeaders;
import app.mtop.util.RequestUtils;

public class MTOPInspectorRequest extends PairHeaders implements NetworkEventReporter.InspectorRequest{

  // Surgeon hot-patch hook
  private static /* synthetic */ transient ISurgeon $surgeonFlag;
  private final String mRequestId;
  private final c_2 mRequest;
  private RequestBodyHelper mRequestBodyHelper;
  /**
   * body() replaces this with the formatted bytes, so later calls start from those rather than
   * from the captured ones.
   */
  private byte[] mBody;

  public MTOPInspectorRequest(String requestId, c_2 request, RequestBodyHelper requestBodyHelper) {
    super(RequestUtils.toPairList(request.g()));
    mRequestId = requestId;
    mRequest = request;
    mRequestBodyHelper = requestBodyHelper;
    mBody = request.d();
  }

  @Override
  public String id() {
    ISurgeon iSurgeon = $surgeonFlag;
    if (InstrumentAPI.support(iSurgeon, "1810001389")) {
      return (String) iSurgeon.surgeon$dispatch("1810001389", new Object[]{this});
    }
    return mRequestId;
  }

  @Override
  public String url() {
    ISurgeon iSurgeon = $surgeonFlag;
    if (InstrumentAPI.support(iSurgeon, "-1538117613")) {
      return (String) iSurgeon.surgeon$dispatch("-1538117613", new Object[]{this});
    }
    return mRequest.q();
  }

  @Override
  public String method() {
    ISurgeon iSurgeon = $surgeonFlag;
    if (InstrumentAPI.support(iSurgeon, "1558181683")) {
      return (String) iSurgeon.surgeon$dispatch("1558181683", new Object[]{this});
    }
    return mRequest.k();
  }

  @Override
  public byte[] body() throws IOException {
    ISurgeon iSurgeon = $surgeonFlag;
    if (InstrumentAPI.support(iSurgeon, "1676230513")) {
      return (byte[]) iSurgeon.surgeon$dispatch("1676230513", new Object[]{this});
    }
    if (mBody == null) {
      return null;
    }
    if(RequestUtils.isMtopReferer(mRequest)) {
      try {
        // Both new String and single-argument URLDecoder.decode use the platform default charset.
        String jsonData = URLDecoder.decode(new String(mBody));
        // Example: "data=%7B%22a%22%3A1%7D" decodes to "data={"a":1}" and the anchored pattern
        // leaves {"a":1}; a "data=" elsewhere is kept.
        jsonData = jsonData.replaceAll("^data=", "");
        JSONObject jsonObject = new JSONObject(jsonData);
        // getString throws when ngMeta is absent, so such bodies land in the catch and keep mBody
        // as captured.
        String ngMeta = jsonObject.getString("ngMeta");
        if(!TextUtils.isEmpty(ngMeta)) {
          // Parsing the nested string into an object lets the pretty-printer indent its contents
          // instead of showing one escaped string.
          jsonObject.put("ngMeta", new JSONObject(ngMeta));
          jsonData = jsonObject.toString();
        }
        mBody = RequestUtils.prettyJson(jsonData).getBytes("UTF-8");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Runs for every request, MTOP or not.
    mBody = RequestUtils.prettyJsonBytes(mBody);
    // The sink follows the first Content-Encoding header, the finally closes it even if write
    // fails, and the display body is read only after the close.
    OutputStream bodySink = mRequestBodyHelper.createBodySink(firstHeaderValue("Content-Encoding"));
    try {
      bodySink.write(mBody);
    } finally {
      bodySink.close();
    }
    return mRequestBodyHelper.getDisplayBody();
  }


  @Override
  public String friendlyName() {
    ISurgeon iSurgeon = $surgeonFlag;
    if (InstrumentAPI.support(iSurgeon, "181273192")) {
      return (String) iSurgeon.surgeon$dispatch("181273192", new Object[]{this});
    }
    // Example: "/gw/mtop.foo.bar/1.0/" loses "/1.0/" to give "/gw/mtop.foo.bar", then "gw/" to
    // give "/mtop.foo.bar"; replaceAll removes every match, not just the first.
    String path = mRequest.p().getPath();

    if (RequestUtils.isMtopReferer(mRequest)) {
      // strip the version segment and the "gw/" prefix from the path
      path = path.replaceAll("\\/[0-9]+\\.[0-9]+\\/", "");
      path = path.replaceAll("gw/", "");
      return path;
    }
    return path;
  }

  @Nullable
  @Override
  public Integer friendlyNameExtra() {
    ISurgeon iSurgeon = $surgeonFlag;
    if (InstrumentAPI.support(iSurgeon, "-1879334839")) {
      return (Integer) iSurgeon.surgeon$dispatch("-1879334839", new Object[]{this});
    }
    // No extra number accompanies the name.
    return null;
  }


}
