/*
 * Paging request that turns itself into a JSON object.
 */
package com.r2.diablo.arch.component.maso.core.network.net.model;

import com.r2.diablo.arch.component.maso.core.annotation.ModelRef;

import org.json.JSONException;
import org.json.JSONObject;

@ModelRef
public class RequestPage {

  //页容量
  public int pageSize;

  //开始页码
  public int startPage;

  //排序策略
  public String order;


  /**
   * Takes the page size before the start page.
   */
  public RequestPage(int pageSize, int startPage, String order) {
    this.pageSize = pageSize;
    this.startPage = startPage;
    this.order = order;
  }

  /**
   * Maps startPage to "page" and pageSize to "size", so new RequestPage(20, 1, "asc") gives
   * {"page":1,"size":20,"order":"asc"}; a JSONException is only printed, and the object is
   * returned as far as it was filled.
   */
  public JSONObject toJSONObject() {
    JSONObject reqObj = new JSONObject();
    try {
      reqObj.put("page", startPage);
      reqObj.put("size", pageSize);
      reqObj.put("order", order);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return reqObj;
  }

}
