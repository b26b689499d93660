/*
 * Holds a typed request body made of client details, optional paging, encryption text, a signature
 * and a numeric id, exposed both as public fields and through getters and setters.
 */
package com.r2.diablo.arch.component.maso.core.network.net.model;

import com.r2.diablo.arch.component.maso.core.annotation.ModelRef;

@ModelRef
public class ReqBodyEx implements Cloneable{

  public ReqClientEx client = new ReqClientEx();

  public ReqPageEx page;

  public String encrypt;

  public String sign;//拓展的签名字段

  public long id;

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Object.clone copies fields shallowly, so a clone shares its client and page objects with the
    // original.
    return super.clone();
  }

  public ReqClientEx getClient() {
    return client;
  }

  public String getEncrypt() {
    return encrypt;
  }

  public long getId() {
    return id;
  }

  public ReqPageEx getPage() {
    return page;
  }

  public String getSign() {
    return sign;
  }

  public void setClient(ReqClientEx client) {
    this.client = client;
  }

  public void setEncrypt(String encrypt) {
    this.encrypt = encrypt;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setPage(ReqPageEx page) {
    this.page = page;
  }

  public void setSign(String sign) {
    this.sign = sign;
  }
}
