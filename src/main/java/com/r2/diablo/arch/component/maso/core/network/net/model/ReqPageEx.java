/*
 * Typed paging request with start page, page size and sort order, matching the "page", "size" and
 * "order" keys written by Body.setPage.
 */
package com.r2.diablo.arch.component.maso.core.network.net.model;

import com.r2.diablo.arch.component.maso.core.annotation.ModelRef;

@ModelRef
public final class ReqPageEx {
  public int page;

  public int size;

  public String order;

  public String getOrder() {
    return order;
  }

  public int getPage() {
    return page;
  }

  public int getSize() {
    return size;
  }

  public void setOrder(String order) {
    this.order = order;
  }

  public void setPage(int page) {
    this.page = page;
  }

  public void setSize(int size) {
    this.size = size;
  }
}
