/*
 * Holds client identity fields for a typed request, plus a string map of extras under "ex". Its
 * field names line up with the keys Body writes into its "client" object.
 */
package com.r2.diablo.arch.component.maso.core.network.net.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.r2.diablo.arch.component.maso.core.annotation.ModelRef;

import java.util.HashMap;
import java.util.Map;

@ModelRef
public final class ReqClientEx {
  public String caller;

  public String os;

  public String sid;

  public String ver;

  /**
   * Reads 0 until set, since an int field cannot be left absent.
   */
  public int ucid;

  /**
   * Starts empty and setExtraVal adds to it; putting a key that is already there overwrites the
   * earlier value.
   */
  public Map<String, String> ex = new HashMap<>();

  public String uuid;

  public String ch;

  /**
   * fastjson writes this field under "tpl_ver", the same key as
   * Body.CONST_CLIENT_TEMPLATE_VERSION, instead of the Java name.
   */
  @JSONField(name = "tpl_ver")
  public String tplVer;

  public String imei;

  public String apiVer;

  public String getApiVer() {
    return apiVer;
  }

  public String getCaller() {
    return caller;
  }

  public String getCh() {
    return ch;
  }

  public String getImei() {
    return imei;
  }

  public String getOs() {
    return os;
  }

  public String getSid() {
    return sid;
  }

  public String getTplVer() {
    return tplVer;
  }

  public int getUcid() {
    return ucid;
  }

  public String getUuid() {
    return uuid;
  }

  public String getVer() {
    return ver;
  }

  public void setApiVer(String apiVer) {
    this.apiVer = apiVer;
  }

  public void setCaller(String caller) {
    this.caller = caller;
  }

  public void setCh(String ch) {
    this.ch = ch;
  }

  /**
   * 添加额外的字段到内部的ex字段中
   */
  public void setExtraVal(String key, String val) {
    ex.put(key, val);
  }

  public void setImei(String imei) {
    this.imei = imei;
  }

  public void setOs(String os) {
    this.os = os;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

  public void setTplVer(String tplVer) {
    this.tplVer = tplVer;
  }

  public void setUcid(int ucid) {
    this.ucid = ucid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public void setVer(String ver) {
    this.ver = ver;
  }
}
