/*
 * Wraps a JSON response as its request id, state object, data value and page object, either parsed
 * from a string or built from given parts. Getters for the state code and message fall back to -1
 * and an empty string. The check methods treat codes 2000000, 2000001 and 200 as success, and one
 * of them also requires non-null data.
 */
package com.r2.diablo.arch.component.maso.core.network.net.model;

import android.util.Log;

import com.r2.diablo.arch.component.maso.core.annotation.ModelRef;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一数据返回类型
 */
@ModelRef
public final class Result {

  /**
   * result包含的参数id
   */
  public static final String RESULT_PARAM_ID = "id";
  /**
   * result包含的参数state
   */
  public static final String RESULT_PARAM_STATE = "state";
  /**
   * result包含的参数data
   */
  public static final String RESULT_PARAM_DATA = "data";

  public static final String RESULT_PARAM_PAGE = "page";

  /**
   * result包含的参数state.code
   */
  public static final String RESULT_PARAM_STATE_CODE = "code";
  /**
   * result包含的参数state.msg
   */
  public static final String RESULT_PARAM_STATE_MSG = "msg";

  /**
   * 返回结果对象
   */
  private JSONObject mResult;
  /**
   * 返回结果请求id
   */
  private String mId;
  /**
   * 返回结果状态对象
   */
  private JSONObject mState; //指向mResult.state
  /**
   * 返回结果数据
   */
  private Object mData; //指向mResult.data

  private JSONObject mPage; //指向mResult.page

  /**
   * Fields are read in the order id, state, data, page. A JSONException, such as state or page not
   * being an object, leaves that field and every later one null. Unparsable text leaves mResult
   * itself null.
   */
  public Result(String result) {
    try {

      mResult = new JSONObject(result);
      mId = mResult.has(RESULT_PARAM_ID) ? mResult.getString(RESULT_PARAM_ID) : null;
      mState = mResult.has(RESULT_PARAM_STATE) ?mResult.getJSONObject(RESULT_PARAM_STATE) : null;
      mData = mResult.has(RESULT_PARAM_DATA) ? mResult.get(RESULT_PARAM_DATA) : null;
      mPage = mResult.has(RESULT_PARAM_PAGE) ? mResult.getJSONObject(RESULT_PARAM_PAGE) : null;
    } catch (JSONException e) {
      Log.w("Error Response: %s, %s", result, e);
    }
  }

  /**
   * org.json's put removes a key whose value is null, so a null id, data or state is simply absent
   * from mResult. mPage stays null with this constructor.
   */
  public Result(String id, Object data, JSONObject state) {
    try {
      mResult = new JSONObject();
      mId = id;
      mState = state;
      mData = data;
      mResult.put(RESULT_PARAM_ID, id);
      mResult.put(RESULT_PARAM_DATA, mData);
      mResult.put(RESULT_PARAM_STATE, mState);
    } catch (JSONException e) {
      Log.w("Result", e);
    }
  }

  /**
   * 判断结果是否有效
   */
  public boolean checkResult() {
    // Data must be present: {"state":{"code":200}} with no data fails here but passes
    // checkResultWithoutData.
    if (mResult == null || mData == null) {
      return false;
    }
    boolean bResult = false;
    int statusCode = getStateCode();
    switch (statusCode) {
      case 2000000: //服务器返回统一格式状态码
      case 2000001:
      case 200:
        bResult = true;
        break;
      default:
        break;
    }

    return bResult;
  }

  /**
   * Same success codes as checkResult, applied to a bare code with no response object.
   */
  public static boolean checkResultByCode(int code){
    boolean bResult = false;
    switch (code) {
      case 2000000: //服务器返回统一格式状态码
      case 2000001:
      case 200:
        bResult = true;
        break;
      default:
        break;
    }
    return bResult;
  }

  /**
   * 判断结果是否有效，不要求有data数据
   */
  public boolean checkResultWithoutData() {
    boolean bResult = false;
    if (mResult == null) {
      return bResult;
    }
    int statusCode = getStateCode();
    switch (statusCode) {
      case 2000000: //服务器返回统一格式状态码
      case 2000001:
      case 200:
        bResult = true;
        break;
    }

    return bResult;
  }

  public int getStateCode() {
    // -1 is returned when the state or its code is missing or cannot be read as an int, and it
    // matches no success case.
    int code = -1;
    try {
      if (mState != null && mState.has(RESULT_PARAM_STATE_CODE)) {
        code = mState.getInt(RESULT_PARAM_STATE_CODE);
      }
    } catch (JSONException e) {
      Log.w("Result", e);
    }
    return code;
  }

  /**
   * 获取返回结果中的state.msg
   */
  public String getStateMsg() {
    String msg = "";
    try {
      // Falls back to an empty string when the state or msg is missing or unreadable.
      if (mState != null && mState.has(RESULT_PARAM_STATE_MSG)) {
        msg = mState.getString(RESULT_PARAM_STATE_MSG);
      }
    } catch (Exception e) {
      Log.w("Result", e);
    }
    return msg;
  }

  /**
   * 获取返回结果中的data
   */
  public Object getData() {
    return mData;
  }

  /**
   * 获取返回结果中的id
   */
  public String getId() {
    return mId;
  }

  public JSONObject getPage() {
    return mPage;
  }

  /**
   * 获取返回的JSON结果集
   */
  public JSONObject getResult() {
    return mResult;
  }
}
