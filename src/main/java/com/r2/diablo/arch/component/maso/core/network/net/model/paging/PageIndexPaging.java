/*
 * Tracks page-number paging for a list request. It holds the latest PageInfo, works out which page
 * index to ask for next, and records whether the last update moved forward past the first page.
 * setPageInfo is where the state changes, and resetPage starts over from an empty PageInfo.
 * setupTaskPageParams writes a page/size spec into the TaskParams given to the one-argument
 * constructor; the no-argument constructor leaves mTaskParams null, so that method needs the
 * TaskParams constructor.
 */
package com.r2.diablo.arch.component.maso.core.network.net.model.paging;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * 页码分页实现
 *
 */
public class PageIndexPaging implements IPaging<Integer> {

    // Hotfix dispatch hook, set at runtime by Surgeon
    private static transient ISurgeon $surgeonFlag;

    public static final int FETCH_PAGE_SIZE = 10;
    /**
     * Starts as an empty PageInfo with every counter at 0, so before any update getPageIndex
     * returns 0 and nextPageIndex returns FIRST_PAGE. It becomes null after setPageInfo(null),
     * which the getters below guard against.
     */
    private PageInfo mPageInfo = new PageInfo();

    private TaskParams mTaskParams;
    /**
     * Written only by setPageInfo and false until its first call; resetPage does not clear it.
     */
    private boolean mIsLoadMorePage;

    public PageIndexPaging() {

    }

    public PageIndexPaging(@NonNull TaskParams params) {
        mTaskParams = params;
    }

    public PageInfo getPageInfo() {
        ISurgeon surgeon = $surgeonFlag;
        // If InstrumentAPI.support reports a handler for this id, the call goes to
        // surgeon$dispatch with this and the arguments and the local body is skipped; every method
        // here follows the same pattern.
        if (InstrumentAPI.support(surgeon, "-1985810711")) {
            return (PageInfo) surgeon.surgeon$dispatch("-1985810711", new Object[]{this});
        }
        return mPageInfo;
    }

    public int getPageIndex() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-443530895")) {
            return (Integer) surgeon.surgeon$dispatch("-443530895", new Object[]{this});
        }
        // Returns -1 when the page info has been set to null, which is distinct from the 0 of a
        // fresh PageInfo.
        return mPageInfo != null ? mPageInfo.currPage : -1;
    }

    @Override
    public Integer firstPageIndex() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "995287423")) {
            return (Integer) surgeon.surgeon$dispatch("995287423", new Object[]{this});
        }
        return PageInfo.FIRST_PAGE;
    }


    @Override
    public Integer nextPageIndex() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-472810026")) {
            return (Integer) surgeon.surgeon$dispatch("-472810026", new Object[]{this});
        }
        if (mPageInfo == null) {
            return PageInfo.FIRST_PAGE;
        }
        // A nextPage of 0, which is what parse yields for an absent field and what resetPage
        // leaves, falls back to FIRST_PAGE. Any other value, including -1, is returned as is.
        return mPageInfo.nextPage != 0 ? mPageInfo.nextPage : PageInfo.FIRST_PAGE;
    }

    public boolean hasNext() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2082647030")) {
            return (Boolean) surgeon.surgeon$dispatch("2082647030", new Object[]{this});
        }
        return PageInfo.hasNext(mPageInfo);
    }

    public boolean isFirstPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "975943502")) {
            return (Boolean) surgeon.surgeon$dispatch("975943502", new Object[]{this});
        }
        // Compares against the literal 1, which equals FIRST_PAGE.
        return mPageInfo != null && mPageInfo.currPage == 1;
    }

    public boolean isLoadMorePage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2116722331")) {
            return (Boolean) surgeon.surgeon$dispatch("2116722331", new Object[]{this});
        }
        return mIsLoadMorePage;
    }

    public void setPageInfo(PageInfo newPageInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2017251617")) {
            surgeon.surgeon$dispatch("-2017251617", new Object[]{this, newPageInfo});
            return;
        }
        // Must run before the assignment below because it compares against the old mPageInfo.
        // Example: with the old currPage 2, a new currPage 3 gives true, a new 2 gives false, and
        // a new 1 gives false. A null on either side also gives false.
        mIsLoadMorePage = !(newPageInfo == null || mPageInfo == null || newPageInfo.currPage <= PageInfo.FIRST_PAGE) && newPageInfo.currPage > mPageInfo.currPage;
        mPageInfo = newPageInfo;
    }

    public PageInfo resetPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "983715604")) {
            return (PageInfo) surgeon.surgeon$dispatch("983715604", new Object[]{this});
        }
        // Replaces the object rather than zeroing it, so a PageInfo returned earlier by
        // getPageInfo keeps its values.
        mPageInfo = new PageInfo();
        return mPageInfo;
    }

    public TaskParams setupTaskPageParams(int index, int size) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-40164897")) {
            return (TaskParams) surgeon.surgeon$dispatch("-40164897", new Object[]{this, index, size});
        }
        // withPageSpec sets the spec on mTaskParams and returns that same instance, so each call
        // overwrites the page spec on the shared params object.
        return mTaskParams.withPageSpec(TaskParams.pageFactory().apply(index, size));
    }
}
