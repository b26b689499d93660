/*
 * Base for paged loaders that owns one PageIndexPaging, created by either constructor, so
 * subclasses share paging state through getPageIndexPaging.
 */
package com.r2.diablo.arch.component.maso.core.network.net.model.paging;

import androidx.annotation.NonNull;

public abstract class PageDataLoader<T, E> implements IPagingCallBack<T, E> {

  private PageIndexPaging mPage;

  public PageIndexPaging getPageIndexPaging() {
    if (mPage == null) {
      mPage = new PageIndexPaging();
    }
    return mPage;
  }

  public PageDataLoader(@NonNull TaskParams params) {
    mPage = new PageIndexPaging(params);
  }

  public PageDataLoader() {
    mPage = new PageIndexPaging();
  }
}
