package com.r2.diablo.arch.component.hradapter.template.loadmore;

/**
 * The footer states of a list that loads page by page.
 */
public interface ILoadMoreView {

    void showHasMoreStatus();

    void showLoadMoreErrorStatus();

    void showLoadingMoreStatus();

    void showNoMoreStatus();

    void hideLoadMoreStatus();
}
