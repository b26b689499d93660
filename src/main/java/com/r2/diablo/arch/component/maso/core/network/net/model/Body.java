/*
 * Builds a JSON request body as a JSONObject subclass, either parsed from text or assembled from
 * client identity values nested under "client". Setters then add top-level sections such as data,
 * encrypt, id, option and page, or extras inside the client object. Each setter goes through
 * JSONObject put, so setting a key again replaces its earlier value.
 */
package com.r2.diablo.arch.component.maso.core.network.net.model;

import com.r2.diablo.arch.component.maso.core.annotation.ModelRef;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ModelRef
public final class Body extends JSONObject {
  /**
   * Only parses the given text and adds no "client" object, so both client-extra setters throw
   * JSONException unless the parsed text already holds one.
   */
  public Body(String json) throws JSONException {
    super(json);
  }

  public static final String CONST_CLIENT            = "client";
  public static final String CONST_CLIENT_API_VER    = "apiVer";
  public static final String CONST_CLIENT_CALLER     = "caller";
  public static final String CONST_CLIENT_CHANNEL    = "ch";
  public static final String CONST_CLIENT_EXTRA      = "ex";
  public static final String CONST_CLIENT_IMEI       = "imei";
  public static final String CONST_CLIENT_OS         = "os";
  public static final String CONST_CLIENT_SID        = "sid";
  public static final String CONST_CLIENT_TEMPLATE_VERSION    = "tpl_ver";
  public static final String CONST_CLIENT_UCID       = "ucid";
  public static final String CONST_CLIENT_UTDID      = "ut";
  public static final String CONST_CLIENT_UUID       = "uuid";
  public static final String CONST_CLIENT_VERSION    = "ver";
  public static final String CONST_DATA              = "data";
  public static final String CONST_ENCRYPT           = "encrypt";
  public static final String CONST_ID                = "id";
  public static final String CONST_OPTION            = "option";
  public static final String CONST_PAGE              = "page";
  public static final String CONST_PAGE_ORDER        = "order";
  public static final String CONST_PAGE_SIZE         = "size";
  /**
   * Has the same key text as CONST_PAGE, because the page section is stored under "page" and also
   * keeps its start page under a nested "page" key.
   */
  public static final String CONST_PAGE_START        = "page";
  public static final String CONST_SIGN              = "sign";

  /**
   * Created for every instance, but only the field-based constructor stores it under "client";
   * from then on it is the same object the client-extra setters reach.
   */
  private final JSONObject mClientObject = new JSONObject();

  public Body(
          String caller, String os, String ver,
          String uuid, String ch, String tplVer,
          String imei, String ut, String apiVer
  ) throws JSONException {
    mClientObject.put(CONST_CLIENT_CALLER, caller);
    mClientObject.put(CONST_CLIENT_OS, os);
    mClientObject.put(CONST_CLIENT_VERSION, ver);
    mClientObject.put(CONST_CLIENT_UUID, uuid);
    mClientObject.put(CONST_CLIENT_CHANNEL, ch);
    mClientObject.put(CONST_CLIENT_TEMPLATE_VERSION, tplVer);
    mClientObject.put(CONST_CLIENT_IMEI, imei);
    mClientObject.put(CONST_CLIENT_UTDID, ut);
    mClientObject.put(CONST_CLIENT_API_VER, apiVer);
    super.put(CONST_CLIENT, mClientObject);
  }

  public void setClientExtra(JSONObject ex) throws JSONException {
    // Replaces any earlier extras object, and must run before the key/value overload, which needs
    // "ex" to exist already.
    getJSONObject(CONST_CLIENT).put(CONST_CLIENT_EXTRA, ex);
  }

  public void setClientExtra(String key, String val) throws JSONException {
    // getJSONObject throws JSONException when "client" or its "ex" entry is missing or not an
    // object; nothing is created on demand.
    JSONObject jsonObject = getJSONObject(CONST_CLIENT).getJSONObject(CONST_CLIENT_EXTRA);
    jsonObject.put(key, val);
  }

  public void setData(JSONArray dat) throws JSONException{
    super.put(CONST_DATA, dat);
  }

  public void setData(JSONObject dat) throws JSONException {
    super.put(CONST_DATA, dat);
  }

  public void setEncrypt(String encrypt) throws JSONException {
    super.put(CONST_ENCRYPT, encrypt);
  }

  public void setId(long id) throws JSONException {
    super.put(CONST_ID, id);
  }

  public void setObject(String objectName, JSONObject jsonObject) throws JSONException {
    super.put(objectName, jsonObject);
  }

  public void setOption(JSONObject opt) throws JSONException {
    super.put(CONST_OPTION, opt);
  }

  public void setPage(int pageStart, int pageSize, String pageOrder) throws JSONException {
    // Builds a fresh page object on each call; for example, setPage(2, 20, "desc") stores "page":
    // {"page": 2, "size": 20, "order": "desc"}.
    JSONObject jsonObject = new JSONObject();
    jsonObject.put(CONST_PAGE_START, pageStart);
    jsonObject.put(CONST_PAGE_SIZE, pageSize);
    jsonObject.put(CONST_PAGE_ORDER, pageOrder);
    super.put(CONST_PAGE, jsonObject);
  }

  public void setPage(JSONObject jsonObject) throws JSONException{
    super.put(CONST_PAGE, jsonObject);
  }
}
