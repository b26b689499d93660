package com.r2.diablo.arch.component.hradapter.template.loadmore;

/**
 * Asked by {@link LoadMoreView} for the next page: when the view comes on screen while more can
 * be loaded, and when the error view is tapped.
 */
public interface ILoadMoreListener {

    void onLoadMore();
}
