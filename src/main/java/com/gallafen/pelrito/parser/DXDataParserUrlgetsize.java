/*
 * DinamicX expression parser that reads an image width and height encoded in a URL as
 * _w_<digits>_h_<digits> followed by a dot. It returns one of them or both, depending on the
 * second argument. decodeWH does the matching and compiles the regex lazily on first use.
 */
package com.gallafen.pelrito.parser;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging.Logger3;

public class DXDataParserUrlgetsize extends DXAbsDinamicDataParser {

  private static transient ISurgeon $surgeonFlag;

  public DXDataParserUrlgetsize() { }

  String pattern = ".*_w_(\\d+)_h_(\\d+)\\..*";
  /**
   * Compiled on the first decodeWH call and reused after that; each parser instance keeps its own
   * compiled pattern.
   */
  Pattern mPattern = null;

  public String[] decodeWH(String url) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1707173742")) {
      return (String[]) surgeon.surgeon$dispatch("-1707173742", new Object[]{this, url});
    }
    // A null or empty URL, a URL that does not match, or any error during matching all return
    // null.
    if(url == null || url.length() == 0) {
      return null;
    }
    try {
      if(mPattern == null) {
        mPattern = Pattern.compile(pattern);
      }
      Matcher m = mPattern.matcher(url);
      if (m.matches()) {
        String width = m.group(1);
        String height = m.group(2);
        return new String[]{width, height};
      }
    } catch (Throwable e) {
      Logger3.error(e);
    }
    return null;
  }

  @Override
  public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1467663497")) {
      return surgeon.surgeon$dispatch("1467663497", new Object[]{this, args, dxRuntimeContext});
    }
    if(args == null || args.length == 0) {
      return null;
    }
    // A second argument of "height" or "width" picks that single string. Anything else, or no
    // second argument, returns the two-element array {width, height}.
    if(args.length > 1 && "height".equals(args[1])) {
      String[] wh = decodeWH((String) args[0]);
      return wh == null ? null : wh[1];
    } else if(args.length > 1 && "width".equals(args[1])) {
      String[] wh = decodeWH((String) args[0]);
      return wh == null ? null : wh[0];
    } else {
      return decodeWH((String) args[0]);
    }
  }

  public static final long DX_PARSER_URLGETSIZE = -2428863244046679720L;

}
