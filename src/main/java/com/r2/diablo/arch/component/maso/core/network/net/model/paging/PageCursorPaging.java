/*
 * processData takes the pageFlag values of a list's first and last items, and the last one becomes
 * the cursor that nextPageIndex returns; the first page index is the empty string.
 * setupTaskPageParams derives params carrying that cursor. It, key and hashCode all use the stored
 * TaskParams, which only the TaskParams constructor sets.
 */
package com.r2.diablo.arch.component.maso.core.network.net.model.paging;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 处理游标分页的类：从ArrayList数据的首尾元素中读取 pageFlag 字段作为游标
 */
public class PageCursorPaging implements IPaging<String> {

  private String firstId;
  private String lastId;

  private TaskParams mTaskParams;


  public PageCursorPaging() {
  }


  /**
   * getDeclaredField looks only at the item's own class, so an inherited pageFlag or a null value
   * lands in the catch and yields null.
   */
  private static String getId(Object item) {
    try {
      Field idField = item.getClass().getDeclaredField("pageFlag");
      idField.setAccessible(true);
      return idField.get(item).toString();
    } catch (Exception e) {
      Log.w("", "PageCursorPaging#getId  pageFlag == null");
    }
    return null;
  }

  public void processData(Object data) {
    // Non-list data and empty lists leave the cursors unchanged.
    if (data instanceof ArrayList) {
      ArrayList list = (ArrayList) data;
      int count = list.size();
      if (count > 0) {
        Object first = list.get(0);
        Object last = list.get(count - 1);
        processData(first, last);
      }
    }
  }

  public PageCursorPaging(@NonNull TaskParams params) {
    mTaskParams = params;
  }

  @Override
  public String nextPageIndex() {
    return TextUtils.isEmpty(lastId) ? "" : lastId;
  }

  @Override
  public String firstPageIndex() {
    return "";
  }


  private void processData(Object first, Object last) {
    if (first != null) {
      firstId = getId(first);
    }
    if (last != null) {
      lastId = getId(last);
    }
  }

  @Override
  public int hashCode() {
    return mTaskParams.hashCode();
  }

  public String key() {
    return mTaskParams.toString();
  }

  public TaskParams setupTaskPageParams(String cursor) {
    return mTaskParams.withCursor(
        TaskParams.<String>cursorFactory().apply("cursor", cursor));
  }
}
