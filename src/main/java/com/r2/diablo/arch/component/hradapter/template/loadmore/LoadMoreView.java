/*
 * A list footer view holder that shows one of hidden, loading, has-more, no-more and error states
 * by toggling the children of a FrameLayout item view. The static factories build that container
 * and its loading, error and no-more children, attach the listener, start hidden and register the
 * holder as an adapter footer. Every state method stores the state in flag and calls
 * refreshStatus, which adds the matching child on first use and leaves it as the only visible one.
 * A load request reaches the listener when the error view is clicked, or when the holder is in
 * has-more state and either attaches or, with auto load on, is found last visible by a posted
 * check; each path switches to loading first.
 */
package com.r2.diablo.arch.component.hradapter.template.loadmore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter;
import com.r2.diablo.arch.component.hradapter.StringIds;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;

/**
 * 底部加载更多{@link ILoadMoreListener}，分别有显示加载，显示加载失败，显示没有更多，以及隐藏所有状态
 * 该View会被{@link RecyclerViewAdapter}添加为footer添加到列表底部，通过状态切换显示相应的view。
 *
 * @see RecyclerViewAdapter#addFooter(ItemViewHolder)
 * @see #showLoadMoreErrorStatus()
 * @see #showNoMoreStatus()
 * @see #showLoadingMoreStatus()
 * @see #hideLoadMoreStatus()
 */
public class LoadMoreView extends ItemViewHolder<Object> implements ILoadMoreView {

    /**
     * Values of flag; has-more and loading share the loading view and differ only in whether an
     * attach may start a load.
     */
    public static final int HIDE = 0;
    public static final int SHOW_LOADING = 1;
    public static final int SHOW_HAS_MORE = 2;
    public static final int SHOW_NO_MORE = 3;
    public static final int SHOW_ERROR = 4;

    private int flag = HIDE;

    /**
     * Kept in step with window attach and detach so the posted runnable can skip work once the
     * footer has left the window.
     */
    private boolean isAttached = false;

    /**
     * showLoadingMoreStatus, showNoMoreStatus, showLoadMoreErrorStatus
     */
    private View mLoadingView;
    private View mNoMoreView;
    private View mErrorView;

    private ILoadMoreListener mLoadMoreListener;

    // 当页面出现新的footer的时候 是否自动加载更多
    private boolean mNeedAutoLoadMore = false;

    // 当该view attach/detach窗口时 触发的监听事件
    private OnAttachToWindowListener mOnAttachToWindowListener;

    /**
     * The item view must be a FrameLayout, because getContainer casts it and refreshStatus adds
     * children to it.
     */
    public LoadMoreView(View itemView) {
        super(itemView);
    }

    /**
     * Builds the empty container: full width, height wrapping whichever child is visible.
     */
    public static LoadMoreView newInstance(@NonNull Context context) {
        FrameLayout itemView = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        itemView.setLayoutParams(lp);
        return new LoadMoreView(itemView);
    }

    /**
     * create load more view based on current RecyclerAdapter
     */
    public static LoadMoreView createDefault(@NonNull RecyclerViewAdapter adapter, ILoadMoreListener loadMoreListener) {
        // Unlike createLoadMoreViewWithNoMore, the no-more child is a blank View, so the no-more
        // state shows nothing, and the error view keeps no explicit layout params.
        LoadMoreView loadMoreView = newInstance(adapter.getContext());
        RecyclerLoadMoreView loadingView = new RecyclerLoadMoreView(adapter.getContext());
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerLoadMoreView errorView = new RecyclerLoadMoreView(adapter.getContext());
        errorView.setMoreText(adapter.getContext().getString(StringIds.loadMoreError));


        // don't show footer
        View noMoreView = new View(adapter.getContext());

        loadMoreView.setLoadingView(loadingView);
        loadMoreView.setErrorView(errorView);
        loadMoreView.setNoMoreView(noMoreView);
        // The listener is set after setErrorView because setLoadMoreListener only wires the retry
        // click when an error view already exists.
        loadMoreView.setLoadMoreListener(loadMoreListener);
        // flag already starts at HIDE, so this returns at once and does not set the item to GONE;
        // the empty container stays visible until a state is shown.
        loadMoreView.hide();

        adapter.addFooter(loadMoreView);
        return loadMoreView;
    }

    public static LoadMoreView createLoadMoreViewWithNoMore(@NonNull RecyclerViewAdapter adapter,
                                                            ILoadMoreListener loadMoreListener) {
        // Same wiring as createDefault, but the no-more child is a text row showing the no-more
        // string, and all three children fill the width.
        LoadMoreView loadMoreView = newInstance(adapter.getContext());
        RecyclerLoadMoreView loadingView = new RecyclerLoadMoreView(adapter.getContext());
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerLoadMoreView errorView = new RecyclerLoadMoreView(adapter.getContext());
        errorView.setMoreText(adapter.getContext().getString(StringIds.loadMoreError));
        errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerLoadMoreView noMoreView = new RecyclerLoadMoreView(adapter.getContext());
        noMoreView.setMoreText(adapter.getContext().getString(StringIds.noMore));
        noMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        loadMoreView.setLoadingView(loadingView);
        loadMoreView.setErrorView(errorView);
        loadMoreView.setNoMoreView(noMoreView);
        loadMoreView.setLoadMoreListener(loadMoreListener);
        loadMoreView.hide();

        adapter.addFooter(loadMoreView);
        return loadMoreView;
    }


    /**
     * 用于执行刷新显示的footer状态
     */
    private void refreshStatus() {
        // don't show anything
        if (this.flag == HIDE) {
            // Only the item is hidden; the children keep their old visibility, which the loop
            // below resets on the next shown state.
            getView().setVisibility(View.GONE);
            return;
        }

        FrameLayout container = getContainer();
        if (container.getVisibility() != View.VISIBLE) {
            // Undoes the GONE set by an earlier hide, since the container and the item view are
            // the same view.
            container.setVisibility(View.VISIBLE);
        }
        // 将每个view都不显示 然后根据外面传递的status来显示相应的view
        for (int i = 0; i < container.getChildCount(); i++) {
            // Clears every child, including any added from outside, so at most one of the three
            // views stays visible.
            container.getChildAt(i).setVisibility(View.GONE);
        }
        switch (this.flag) {
            case SHOW_LOADING:
            case SHOW_HAS_MORE:
                if (null == mLoadingView) {
                    // Each branch fails fast with a NullPointerException when its view was never
                    // set.
                    throw new NullPointerException("You should invoking setLoadMoreView() first");
                }
                // Children are added lazily and only once; adding a view that already has a parent
                // would throw.
                if (mLoadingView.getParent() == null) {
                    getContainer().addView(mLoadingView);
                }
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            case SHOW_NO_MORE:
                if (null == mNoMoreView) {
                    throw new NullPointerException("You should invoking setNoMoreView() first");
                }
                if (mNoMoreView.getParent() == null) {
                    getContainer().addView(mNoMoreView);
                }
                mNoMoreView.setVisibility(View.VISIBLE);

                break;
            case SHOW_ERROR:
                if (null == mErrorView) {
                    throw new NullPointerException("You should invoking setErrorView() first");
                }
                if (mErrorView.getParent() == null) {
                    getContainer().addView(mErrorView);
                }
                mErrorView.setVisibility(View.VISIBLE);
                break;
            default:
                getView().setVisibility(View.GONE);
                break;
        }
    }

    public void hide() {
        // Each state method returns early when the state is unchanged, so repeated calls cost no
        // relayout and trigger nothing.
        if (flag == HIDE) {
            return;
        }
        this.flag = HIDE;
        refreshStatus();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        // An attach in has-more state starts a load; switching to loading first means a later
        // re-attach will not request the same page again. Without a listener the state stays
        // has-more.
        if (flag == SHOW_HAS_MORE) {
            if (mLoadMoreListener != null) {
                showLoadingMoreStatus();
                mLoadMoreListener.onLoadMore();
            }
        }
        if (mOnAttachToWindowListener != null) {
            // Receives flag after any switch above, so it reports SHOW_LOADING when this attach
            // just started a load.
            mOnAttachToWindowListener.onAttachedToWindow(flag);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
        if (mOnAttachToWindowListener != null) {
            mOnAttachToWindowListener.onDetachedFromWindow(flag);
        }
    }

    public void setBackground(Drawable background) {
        if (null != itemView) {
            ViewCompat.setBackground(itemView, background);
        }
    }

    public void setBackgroundColor(@ColorInt int color) {
        if (null != itemView) {
            itemView.setBackgroundColor(color);
        }
    }

    public void setLoadMoreListener(final ILoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (null != mErrorView) {
            // The click listener captures the passed listener, not the field; a null listener
            // leaves clicks doing nothing.
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Switching to loading before the request hides the error view and shows
                        // the loading view while the retry runs.
                        LoadMoreView.this.showLoadingMoreStatus();
                        listener.onLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public void showHasMoreStatus() {
        if (flag == SHOW_HAS_MORE) {
            return;
        }
        this.flag = SHOW_HAS_MORE;
        refreshStatus();

        if (mNeedAutoLoadMore) {
            // Posting with no delay runs the check later on the main thread, after this state
            // change, and only on the transition into has-more because of the guard above.
            itemView.postDelayed(attachCompatRunnable, 0);
        }
    }

    @Override
    public void showLoadMoreErrorStatus() {
        if (flag == SHOW_ERROR) {
            return;
        }
        this.flag = SHOW_ERROR;
        refreshStatus();
    }

    @Override
    public void showLoadingMoreStatus() {
        if (flag == SHOW_LOADING) {
            return;
        }
        this.flag = SHOW_LOADING;
        refreshStatus();
    }

    @Override
    public void showNoMoreStatus() {
        if (flag == SHOW_NO_MORE) {
            return;
        }
        this.flag = SHOW_NO_MORE;
        refreshStatus();
    }


    private FrameLayout getContainer() {
        return (FrameLayout) getView();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getErrorView() {
        return (T) mErrorView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getLoadingView() {
        return (T) mLoadingView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getNoMoreView() {
        return (T) mNoMoreView;
    }

    /**
     * Returns one of the five state constants.
     */
    public int getStatus() {
        return flag;
    }

    @Override
    public void hideLoadMoreStatus() {
        hide();
    }

    public void setErrorView(View errorView) {
        this.mErrorView = errorView;
    }

    public void setLoadingView(View loadingView) {
        this.mLoadingView = loadingView;
    }

    /**
     * Read only when showHasMoreStatus changes the state, so enabling it while already in has-more
     * posts nothing until the state changes again.
     */
    public void setNeedAutoLoadMore(boolean needAutoLoadMore) {
        this.mNeedAutoLoadMore = needAutoLoadMore;
    }

    public void setNoMoreView(View noMoreView) {
        this.mNoMoreView = noMoreView;
    }

    public void setOnAttachToWindowListener(OnAttachToWindowListener onAttachToWindowListener) {
        this.mOnAttachToWindowListener = onAttachToWindowListener;
    }

    // 当footer是纵向列表中最后一个可见项且还有更多时，自动触发加载更多
    private Runnable attachCompatRunnable = new Runnable() {
        @Override
        public void run() {
            // Each check that fails ends the run silently: not attached, not directly inside a
            // RecyclerView, not a vertical LinearLayoutManager, or not the last visible item.
            if (!isAttached) return;
            if (!(itemView.getParent() instanceof RecyclerView)) return;

            RecyclerView rv = (RecyclerView) itemView.getParent();
            if (!(rv.getLayoutManager() instanceof LinearLayoutManager)) return;
            if (((LinearLayoutManager) rv.getLayoutManager()).getOrientation() != LinearLayoutManager.VERTICAL) return;

            int lastVisibleItemPosition = ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
            // The holder found at the last visible position must be this footer, meaning the list
            // is too short to scroll it out of view.
            if (LoadMoreView.this != rv.findViewHolderForLayoutPosition(lastVisibleItemPosition)) return;

            // flag is checked again because the state may have changed between posting and
            // running.
            if (flag == SHOW_HAS_MORE) {
                if (mLoadMoreListener != null) {
                    showLoadingMoreStatus();
                    mLoadMoreListener.onLoadMore();
                }
            }
        }
    };

    /**
     * Both callbacks receive the current state constant at the moment of the window event.
     */
    public interface OnAttachToWindowListener {
        void onAttachedToWindow(int status);

        void onDetachedFromWindow(int status);
    }
}
