/*
 * Wraps a list in the pull-to-refresh base and decides from the list's scroll position when
 * pulling down or up may start, while driving an optional footer loading row. createListView
 * builds the list, stores it in listView and makes this object its scroll listener, so each scroll
 * event is handled here and then passed to the listener given to setOnScrollListener. With scroll
 * loading on, a scroll that goes idle or flings at the bottom starts a pull-up refresh unless the
 * footer shows no more data, and onPullUpRefreshComplete resets the footer. createListView must
 * run before the position checks or setScrollLoadEnabled, because they dereference listView.
 */
package com.gallafen.mall.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class PullToRefreshListView extends PullToRefreshBase<Mylistview> implements AbsListView.OnScrollListener {
    /**
     * Checked at the start of each method below: when InstrumentAPI.support reports that method's
     * key, the call and its arguments go to surgeon$dispatch and the method body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;
	/**
	 * Created on first setScrollLoadEnabled(true) and reused afterwards; while its state is
	 * NO_MORE_DATA, scrolling does not start loading.
	 */
	private LoadingLayout footerLayout;
    /**
     * Receives each scroll event after this class has handled it.
     */
    private AbsListView.OnScrollListener scrollListener;

    private ListView listView;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPullLoadEnabled(false); // 关闭上拉加载
    }
    

    @Override
    protected boolean isReadyForPullDown() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1781002119")) {
            return (Boolean) surgeon.surgeon$dispatch("1781002119", new Object[]{this});
        }
        return isListAtTop();
    }

    private boolean isNotNoMoreState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "106706843")) {
            return (Boolean) surgeon.surgeon$dispatch("106706843", new Object[]{this});
        }
    		// Without a footer this returns true, so a missing footer never blocks loading.
    		return footerLayout == null || footerLayout.getState() != ILoadingLayout.State.NO_MORE_DATA;
    }

    /**
     * 判断list是否在顶部
     * @return 是否在顶部
     */
    private boolean isListAtTop() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2047371771")) {
            return (Boolean) surgeon.surgeon$dispatch("-2047371771", new Object[]{this});
        }
        Adapter adapter = listView.getAdapter();

        // A missing or empty adapter counts as being at the top, so pull-down is allowed on an
        // empty list.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }

        int top = 0;

        // top stays 0 when no child is laid out, and then only the first visible position decides;
        // e.g. first visible 0 with the first child's top at -12 means the list is partly
        // scrolled, so the result is false.
        if (listView.getChildCount() > 0) {
            top = listView.getChildAt(0).getTop();
        }

        return listView.getFirstVisiblePosition() == 0 && top >= 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-514338066")) {
            return (Boolean) surgeon.surgeon$dispatch("-514338066", new Object[]{this});
        }
        return isListAtBottom();
    }

    /**
     * 判断list是否在底部
     * @return 是否在底部
     */
    private boolean isListAtBottom() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1193327637")) {
            return (Boolean) surgeon.surgeon$dispatch("1193327637", new Object[]{this});
        }
        Adapter adapter = listView.getAdapter();

        // A missing or empty adapter counts as being at the bottom.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }

        int lastItemPosition = adapter.getCount() - 1;
        int lastVisiblePosition = listView.getLastVisiblePosition();
        
        // Either the last or the second-to-last item counts; e.g. with 20 items the last index is
        // 19, so a last visible position of 18 passes.
        if (lastVisiblePosition >= lastItemPosition - 1) {
            // Turns an adapter position into a child index: last visible 18 and first visible 12
            // give child 6, capped at childCount - 1.
            final int childIndex = Math.min(lastVisiblePosition - listView.getFirstVisiblePosition(),
                listView.getChildCount() - 1);
            final View lastVisibleChild = listView.getChildAt(childIndex);
            return (lastVisibleChild != null && lastVisibleChild.getBottom() <= listView.getBottom());

        }

        return false;
    }

    @Override
    protected void startPullUpRefresh() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2114257408")) {
            surgeon.surgeon$dispatch("2114257408", new Object[]{this});
            return;
        }
        // The base class starts the refresh first, then the footer is switched to show it.
        super.startPullUpRefresh();
        if (footerLayout != null) { // 设置上拉加载到刷新状态
        footerLayout.setState(ILoadingLayout.State.REFRESHING);
        }
    }
    
    @Override
	  protected Mylistview createListView(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1982543941")) {
            return (Mylistview) surgeon.surgeon$dispatch("1982543941", new Object[]{this, context});
        }
		  Mylistview lv = new Mylistview(context);
		  lv.setDivider(null);
		  // Kept so the position checks and setScrollLoadEnabled can reach the list.
		  listView = lv;
		  lv.setFadingEdgeLength(0);
		  // The list's listener stays this object; the public setOnScrollListener below only
		  // stores the listener to forward to.
		  lv.setOnScrollListener(this);
		  
		  return lv;
    }

	@Override
	public LoadingLayout getFooterLoadingLayout() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1159657587")) {
            return (LoadingLayout) surgeon.surgeon$dispatch("-1159657587", new Object[]{this});
        }
		// With scroll loading on, the footer row added to the list stands in for the base class
		// footer.
		if (isScrollLoadEnabled()) {
			return footerLayout;
		}
		return super.getFooterLoadingLayout();
	}

	@Override
	public void onPullUpRefreshComplete() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-869863877")) {
            surgeon.surgeon$dispatch("-869863877", new Object[]{this});
            return;
        }
		super.onPullUpRefreshComplete();
        if (footerLayout != null) { // 重置上拉加载状态
        footerLayout.setState(ILoadingLayout.State.RESET);
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1361112016")) {
            surgeon.surgeon$dispatch("1361112016", new Object[]{this, view, firstVisibleItem, visibleItemCount, totalItemCount});
            return;
        }
		if(scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-438456845")) {
            surgeon.surgeon$dispatch("-438456845", new Object[]{this, view, scrollState});
            return;
        }
		// Only IDLE and FLING can trigger loading; TOUCH_SCROLL never does.
		if (isScrollLoadEnabled() && isNotNoMoreState()) { // 是否上拉加载
			if ( (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || 
					scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                    && isReadyForPullUp()) {
				startPullUpRefresh();
			}
		}
		
		// Forwarding happens whether or not loading was started.
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	
	public void setHasMoreData(boolean hasMoreData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1197158577")) {
            surgeon.surgeon$dispatch("1197158577", new Object[]{this, hasMoreData});
            return;
        }
		// Passing true changes nothing, so NO_MORE_DATA stays until another call sets the footer
		// state, such as the RESET in onPullUpRefreshComplete.
		if(!hasMoreData){
			if (footerLayout != null) { 
				footerLayout.setState(ILoadingLayout.State.NO_MORE_DATA); 
			}
			// With scroll loading on, this returns footerLayout itself, so the same layout is set
			// twice; otherwise the base footer also gets NO_MORE_DATA.
			LoadingLayout loadingLayout = getFooterLoadingLayout();
			if (loadingLayout != null) {
				loadingLayout.setState(ILoadingLayout.State.NO_MORE_DATA); 
			}
		}
		
	}
	
	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-536015738")) {
            surgeon.surgeon$dispatch("-536015738", new Object[]{this, scrollLoadEnabled});
            return;
        }
			super.setScrollLoadEnabled(scrollLoadEnabled);
			if (scrollLoadEnabled) {
            if (footerLayout == null) {
            	footerLayout = new FooterLoadingLayout(getContext());
            }
            // The parent check stops the footer from being added again when loading is enabled
            // more than once; it is added as a non-selectable row.
            if (footerLayout.getParent() == null) {
            	listView.addFooterView(footerLayout, null, false);
            }
            footerLayout.setLoadingEnabled(true);
        } else {
        	if (footerLayout != null) {
        		footerLayout.setLoadingEnabled(false);
            }
        }
	}

	/**
	 * 需要内嵌的OnScrollListener
	 * @param listener
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1453019239")) {
            surgeon.surgeon$dispatch("-1453019239", new Object[]{this, listener});
            return;
        }
		// Only stored; the inner list keeps this object as its listener.
		this.scrollListener = listener;
	}
}
