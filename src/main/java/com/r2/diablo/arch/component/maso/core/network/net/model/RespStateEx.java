/*
 * Plain data holder for a response state: a numeric code, a message and a combine flag, exposed
 * both as public fields and through matching getters and setters.
 */
package com.r2.diablo.arch.component.maso.core.network.net.model;

import com.r2.diablo.arch.component.maso.core.annotation.ModelRef;

@ModelRef
public class RespStateEx {

  public int code;
  public String msg;
  public boolean combine;

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public boolean getCombine() {
    return combine;
  }

  public void setCombine(boolean combine) {
    this.combine = combine;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }
}
