package com.r2.diablo.arch.component.maso.core.network.net.model.paging;

/**
 * A loader that pages through a list: the next or previous page, or the list again from the
 * start; each answers through a ListDataCallBack with the page's data T and its extra E.
 */
public interface IPagingCallBack<T, E> {
    void nextPage(ListDataCallBack listDataCallBack);

    void prePage(ListDataCallBack listDataCallBack);

    void refresh(ListDataCallBack listDataCallBack, boolean resetPage);
}
