package com.gallafen.fastlogin.model;

import androidx.annotation.Keep;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>vmos返参</p>
 */
@Keep
@Getter
@Setter
public class VmosResult {
  /**
   * The code is a string, so compare it as text, not as a number.
   */
  private String code;
  private String data;
  private String msg;

  // Kotlin callers compile before Lombok runs (javac), so they need the getters written out.
  public String getCode() {
    return code;
  }

  public String getData() {
    return data;
  }

  public String getMsg() {
    return msg;
  }
}
