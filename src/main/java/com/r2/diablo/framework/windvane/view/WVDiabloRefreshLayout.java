/*
 * Pull-to-refresh container. Child 0 is a header placed just above the top edge, child 1 is the
 * content, and any further children cover the whole area. A mostly vertical downward drag that
 * starts while the content is at its top is intercepted, and the container then scrolls itself to
 * a negative scrollY so the header slides into view. On release an OverScroller animates either
 * back to 0 or to the header's resting position, and computeScroll calls the listener once that
 * animation ends. While enabled and a refresh or animation is in progress, every touch is
 * intercepted and then declined, so the content receives none.
 */
package com.r2.diablo.framework.windvane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.OverScroller;
import android.widget.TextView;

import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.framework.windvane.R;

public class WVDiabloRefreshLayout extends ViewGroup {

    private float downX;
    private float downY;
    private int downScrollY;
    /**
     * Finger distance is divided by this before scrolling, so a 100 px pull moves the layout 40
     * px.
     */
    private final float dragRatio = 2.5f;
    private View contentView;
    private OverScroller scroller;

    //下拉刷新的文本
    private TextView headerTextView;
    //下拉刷新部分的高度
    private int headerHeight = DeviceUtils.dpToPx(getContext(), 40f);
    private OnRefreshListener refreshListener;
    private boolean isRefreshing;
    private boolean isDragging;
    private boolean enabled = true;
    /**
     * Set on a triggering release and consumed in computeScroll, so the listener runs only after
     * the settle animation has finished.
     */
    private boolean pendingRefresh = false;
    /**
     * True from the start of any scroller animation until computeScroll sees the scroller
     * finished; touch handling is disabled meanwhile.
     */
    private boolean isScrollAnimating;

    private ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());


    public WVDiabloRefreshLayout(Context context) {
        super(context);
        scroller = new OverScroller(getContext());
    }

    public WVDiabloRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(getContext());
    }

    public WVDiabloRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(getContext());
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * 是否还可以继续向上滚动
     */
    public boolean canChildScrollUp() {
        // A WebView counts as being at its top only when its own vertical scroll offset is zero.
        if (contentView instanceof WebView) {
            return contentView.getScrollY() > 0;
        }
        // contentView is assigned in onLayout, so this relies on a layout pass having run.
        return contentView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled) {
            return false;
        }

        // Claiming every event here, together with onTouchEvent returning false in the same state,
        // keeps the gesture away from the content until the refresh or animation ends.
        if (isRefreshing || isScrollAnimating) {
            return true;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                downX = ev.getX();
                downY = ev.getY();
                // The scroll offset at touch-down is added back in onTouchEvent so a new drag
                // continues from where the layout already sits.
                downScrollY = getScrollY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {

                } else {
                    boolean intercept = false;
                    float dy = downY - ev.getY();
                    float dx = downX - ev.getX();
                    int mTouchSlop = viewConfiguration.getScaledTouchSlop();
                    // A pull starts only when the finger moved down past the touch slop, the
                    // vertical movement exceeds the horizontal by more than 50 px, and the content
                    // cannot scroll further up; for example dy -60 with dx 5 qualifies when the
                    // slop is below 60.
                    if (dy < 0 && Math.abs(dy) > mTouchSlop && (Math.abs(dy) - Math.abs(dx) > 50) && !canChildScrollUp()) {
                        isDragging = true;
                        intercept = true;
                        // Stops ancestors from taking over the gesture once the pull has begun.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // Moves the anchor to the point where dragging begins, so the header does
                        // not jump by the slop distance on the first move.
                        downX = ev.getX();
                        downY = ev.getY();
                        downScrollY = getScrollY();
                    }
                    return intercept;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:

                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled || isRefreshing || isScrollAnimating) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downScrollY = getScrollY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: downY 500, finger at 600 and downScrollY 0 give dy -100 and scrollTo(0,
                // -40); positive values are clamped to 0 so the layout never scrolls past 0 in the
                // positive direction.
                float dy = downY - event.getY() + downScrollY;
                if (dy > 0) {
                    dy = 0;
                }
                //为了实现阻尼效果 +downScrollY是为了触发多次动作之后瞬间回弹 乱序问题
                scrollTo(0, (int) (dy / dragRatio));
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                int scrollY = getScrollY();
                int realHeight = Math.abs(scrollY);
                boolean needTrigger = false;
                // Only an ACTION_UP can trigger; a cancel past the threshold just snaps back.
                if (realHeight > headerHeight && refreshListener != null
                        && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    //如果滑动距离大于Header高度 则触发刷新
                    needTrigger = true;
                }

                int startY = scrollY;
                // endY is a delta; by default it brings scrollY back to 0, e.g. from -100 by +100.
                int endY = -scrollY;
                if (needTrigger){
                    // With a trigger the layout settles at -headerHeight instead: scrollY -100 and
                    // headerHeight 40 give a delta of 60, ending at -40 with the header fully
                    // shown.
                    endY = -(headerHeight + scrollY);
                }
                // startScroll only sets up the animation; the frame requested below makes
                // computeScroll step it.
                scroller.startScroll(0, startY, 0, endY);
                isScrollAnimating = true;
                postInvalidateOnAnimation();
                if (refreshListener != null && needTrigger) {
                    if (headerTextView != null) {
                        headerTextView.setText("刷新中");
                    }
                    // isRefreshing stays true until showReleaseToRefresh clears it, so touches
                    // remain blocked for the whole refresh.
                    isRefreshing = true;
                    pendingRefresh = true;
                }
                break;
        }

        return true;
    }

    /**
     * 显示释放刷新
     */
    public void showReleaseToRefresh() {
        // Ends the refreshing state and scrolls down by headerHeight, which from the resting
        // position -headerHeight returns the layout to 0.
        isRefreshing = false;
        if (headerTextView != null) {
            headerTextView.setText("松开刷新");
        }
        scroller.startScroll(0, getScrollY(), 0, headerHeight);
        isScrollAnimating = true;
        postInvalidateOnAnimation();
    }


    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's current position and requests the next frame until
        // the animation is done.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (pendingRefresh) {
            // Cleared before the callback so it fires once per triggered release; pendingRefresh
            // is only set when a listener exists.
            pendingRefresh = false;
            refreshListener.onRefresh();
        }

        if (isScrollAnimating && scroller.isFinished()) {
            isScrollAnimating = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with this layout's own specs; super then sizes the layout itself
        // from those specs.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //header处理
        View header = getChildAt(0);
        int childHeaderHeight = header.getMeasuredHeight();
        int childHeaderWidth = header.getMeasuredWidth();
        // The header is centred horizontally, e.g. width 1080 and header width 200 give left 440,
        // and its bottom sits at y 0 so it stays hidden until scrollY goes negative.
        int childHeaderLeft = (getWidth() - childHeaderWidth) / 2;
        int childHeaderRight = childHeaderLeft + childHeaderWidth;
        header.layout(childHeaderLeft, -childHeaderHeight, childHeaderRight, 0);
        headerHeight = childHeaderHeight;//拿到实际的高

        //正文部分处理
        contentView = getChildAt(1);
        contentView.layout(0, 0, getWidth(), getHeight());

        //其他childView铺满整个布局
        for (int i = 2; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            childView.layout(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The text view may be absent from the inflated children; every use checks it for null.
        headerTextView = (TextView) findViewById(R.id.tv_refresh);
    }

    public interface OnRefreshListener {
        /**
         * Called from computeScroll after the release animation that settles on the header has
         * finished.
         */
        void onRefresh();
    }
}
