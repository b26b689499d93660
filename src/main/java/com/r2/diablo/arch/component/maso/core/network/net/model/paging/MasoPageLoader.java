/*
 * Loads paged data through an NGCall and hands the results to a ListDataCallBack. setNGCall must
 * run first. nextPage, prePage and refresh each wrap the caller's callback in a LoaderCallback and
 * start the matching asynchronous call, with callbacks on the UI thread. The subclass's convert
 * turns a response into E, page details from an IndexPageResponse body are copied into the shared
 * PageIndexPaging, and the callback then gets the result with an empty Bundle. Failures pass on a
 * code and a message.
 */
package com.r2.diablo.arch.component.maso.core.network.net.model.paging;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.r2.diablo.arch.component.maso.core.adapter.NGCall;
import com.r2.diablo.arch.component.maso.core.adapter.NGCallback;
import com.r2.diablo.arch.component.maso.core.base.model.NGResponse;
import com.r2.diablo.arch.component.maso.core.base.model.NGState;
import com.r2.diablo.arch.component.maso.core.base.model.page.index.IndexPageResponse;
import com.r2.diablo.arch.component.maso.core.retrofit.Call;

import java.util.List;

public abstract class MasoPageLoader<T extends NGResponse, E>
    extends PageDataLoader<E, Bundle> {

  private NGCall<T> mNGCall;

  protected abstract E convert(T t);

  /**
   * With no call set, the caller gets onFailed(-1, "") at once and no request is made.
   */
  private boolean ensureCall(ListDataCallBack<List<E>, Bundle> listDataCallBack) {
    if (mNGCall == null) {
      if (listDataCallBack != null) {
        listDataCallBack.onFailed(-1, "");
      }
      return false;
    }
    return true;
  }

  /**
   * A null result from convert is reported as failure -1 "convert failed!" and leaves page info
   * untouched. Otherwise page info is updated before onCompleted, so the callback already sees the
   * new page state.
   */
  private void onResponse(T t, ListDataCallBack<E, Bundle> listDataCallBack) {
    E e = convert(t);
    if (e == null) {
      callbackFailure(listDataCallBack, -1, "convert failed!");
    } else {
      if (t != null) {
        if (t.data instanceof IndexPageResponse) {
          setupPageInfo((IndexPageResponse) t.data);
        }
      }
      callbackComplete(listDataCallBack, e, new Bundle());
    }
  }

  /**
   * Paging info is replaced only when the response carries a page object; otherwise the previous
   * info stays.
   */
  private void setupPageInfo(IndexPageResponse indexPageResponse) {
    if (indexPageResponse.page != null) {
      PageInfo pageInfo = new PageInfo();
      pageInfo.currPage = indexPageResponse.page.currPage;
      pageInfo.pageCount = indexPageResponse.page.pageCount;
      pageInfo.nextPage = indexPageResponse.page.nextPage;
      pageInfo.size = indexPageResponse.page.size;
      pageInfo.total = indexPageResponse.page.total;
      pageInfo.totalPage = indexPageResponse.page.totalPage;
      getPageIndexPaging().setPageInfo(pageInfo);
    }
  }

  @Override
  public void nextPage(@NonNull ListDataCallBack listDataCallBack) {
    if (!ensureCall(listDataCallBack)) {
      return;
    }
    mNGCall.asynNextPageCallbackOnUI(new LoaderCallback(listDataCallBack));
  }

  @Override
  public void prePage(ListDataCallBack listDataCallBack) {
    if (!ensureCall(listDataCallBack)) {
      return;
    }
    mNGCall.asynPrePageCallbackOnUI(new LoaderCallback(listDataCallBack));
  }

  @Override
  public void refresh(ListDataCallBack listDataCallBack, boolean resetPage) {
    if (!ensureCall(listDataCallBack)) {
      return;
    }
    // The page index is reset before the refresh request starts.
    getPageIndexPaging().resetPage();
    mNGCall.asynRefreshCallbackOnUI(new LoaderCallback(listDataCallBack));
  }

  private void callbackComplete(ListDataCallBack<E, Bundle> callBack, E data, Bundle result) {
    if (callBack != null) {
      callBack.onCompleted(data, result);
    }
  }

  private void callbackFailure(ListDataCallBack<E, Bundle> callBack, int code, String msg) {
    if (callBack != null) {
      callBack.onFailed(code, msg);
    }
  }

  public class LoaderCallback implements NGCallback<T> {

    ListDataCallBack<E, Bundle> callback;

    public LoaderCallback(ListDataCallBack<E, Bundle> callback) {
      this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Call<T> call, NGResponse<T> response) {
      // The call hands on the parsed body itself, which is the loader's T.
      MasoPageLoader.this.onResponse((T) response, callback);
    }

    @Override
    public void onFailure(Call<T> call, NGState errorState) {
      // Forwards the error state's code and message unchanged.
      callbackFailure(callback, errorState.code, errorState.msg);
    }
  }

  @Nullable
  public NGCall<T> getNGCall() {
    return mNGCall;
  }

  public void setNGCall(NGCall<T> NGCall) {
    mNGCall = NGCall;
  }
}
