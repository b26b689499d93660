/*
 * Plain holder for paging details returned with a response: current and next page, page count,
 * size, total and total pages. Each field is an int that reads 0 until a setter or a direct field
 * write gives it a value, and no method checks the values against each other.
 */
package com.r2.diablo.arch.component.maso.core.network.net.model;

import com.r2.diablo.arch.component.maso.core.annotation.ModelRef;

@ModelRef
public class RespPageEx {
  public int currPage;
  public int nextPage;
  public int pageCount;
  public int size;
  public int total;
  public int totalPage;

  public int getCurrPage() {
    return currPage;
  }

  public int getNextPage() {
    return nextPage;
  }

  public int getPageCount() {
    return pageCount;
  }

  public int getSize() {
    return size;
  }

  public int getTotal() {
    return total;
  }

  public int getTotalPage() {
    return totalPage;
  }

  public void setCurrPage(int currPage) {
    this.currPage = currPage;
  }

  public void setNextPage(int nextPage) {
    this.nextPage = nextPage;
  }

  public void setPageCount(int pageCount) {
    this.pageCount = pageCount;
  }

  public void setSize(int size) {
    this.size = size;
  }

  public void setTotal(int total) {
    this.total = total;
  }

  public void setTotalPage(int totalPage) {
    this.totalPage = totalPage;
  }
}
