/*
 * Pull-to-refresh container: child 0 is a header laid out just above the top edge, and child 1 is
 * the content that fills the view. onInterceptTouchEvent takes over a mostly vertical downward
 * drag once the content cannot scroll up. onTouchEvent then scrolls the whole layout by a fraction
 * of the finger travel, and on release an OverScroller either settles with the header shown or
 * springs back to the top. computeScroll drives that animation and calls the listener only after
 * the refresh bounce finishes, and releaseToRefresh collapses the header afterwards. The
 * refreshing and settling flags block new drags while either is set.
 */
package com.gallafen.base.uikit.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.OverScroller;
import android.widget.TextView;

import com.gallafen.base.common.DensityUtils;

import keyboard.ResourceIds;

public class HomePageRefreshLayout extends ViewGroup {
    /**
     * Finger travel is divided by this, so a 100 px pull moves the layout 40 px.
     */
    private final float dragRatio = 2.5f;
    /**
     * Starts at 40 dp, but onLayout overwrites it with the header's measured height; a release
     * past this distance triggers a refresh.
     */
    private int refreshHeight;

    private float downY;
    private float downX;
    private boolean dragging;
    private ViewConfiguration viewConfiguration;
    private OnRefreshListener refreshListener;
    private View contentView;
    private boolean refreshing;
    private boolean settling;
    private boolean enabled = true;

    /**
     * Scroll position when the drag baseline was taken, added back in onTouchEvent so a drag
     * continues from where the layout already sits.
     */
    private int downScrollY;

    private TextView refreshText;
    private OverScroller scroller;

    /**
     * Set on a release that triggers a refresh, so computeScroll calls the listener once the
     * bounce animation has ended rather than at release.
     */
    private boolean refreshPending = false;

    public HomePageRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshHeight = DensityUtils.dip2px(getContext(), 40.0);
        viewConfiguration = ViewConfiguration.get(getContext());
        scroller = new OverScroller(getContext());
    }

    public HomePageRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = DensityUtils.dip2px(getContext(), 40.0);
        viewConfiguration = ViewConfiguration.get(getContext());
        scroller = new OverScroller(getContext());
    }

    public HomePageRefreshLayout(Context context) {
        super(context);
        refreshHeight = DensityUtils.dip2px(getContext(), 40.0);
        viewConfiguration = ViewConfiguration.get(getContext());
        scroller = new OverScroller(getContext());
    }

    public boolean isRefreshEnabled() {
        return enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * 内容区是否还能向上滚动，WebView 视为不能
     */
    public boolean canChildScrollUp() {
        if (contentView instanceof WebView) {
            return false;
        }
        return contentView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled) {
            return false;
        }
        // While refreshing or settling, every event is intercepted so the content receives no
        // touches, and onTouchEvent declines them.
        if (refreshing || settling) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = ev.getX();
                downY = ev.getY();
                downScrollY = getScrollY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    break;
                }
                float yDiff = downY - ev.getY();
                float xDiff = downX - ev.getX();
                // Starts a drag only for a downward pull (negative yDiff) that is longer than the
                // touch slop and whose vertical travel beats the horizontal travel by more than 50
                // px.
                if (yDiff < 0 && Math.abs(yDiff) > viewConfiguration.getScaledTouchSlop() && Math.abs(yDiff) - Math.abs(xDiff) > 50) {
                    if (!canChildScrollUp()) {
                        dragging = true;
                        // Keeps ancestors from taking the gesture away once this layout owns it.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // Rebasing the start point here makes the header follow from the point
                        // where the drag was recognised, instead of jumping by the slop distance
                        // already moved.
                        downX = ev.getX();
                        downY = ev.getY();
                        downScrollY = getScrollY();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        if (refreshing || settling) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downScrollY = getScrollY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Negative offsets mean pulling down, and clamping to 0 stops the layout from
                // scrolling past its resting position; for example, downScrollY 0 and a 100 px
                // pull give offset -100 and scrollTo(0, -40).
                float offset = downY - event.getY() + downScrollY;
                if (offset > 0) {
                    offset = 0;
                }
                scrollTo(0, (int) (offset / dragRatio));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int finalY = getScrollY();
                // Example with refreshHeight 40: at scrollY -60 the delta is -(40 - 60) = 20,
                // ending at -40 with the header fully shown; at scrollY -30 the delta is 30,
                // ending back at 0.
                boolean bounceUp = Math.abs(finalY) > refreshHeight;
                if (bounceUp) {
                    finalY = -(refreshHeight + finalY);
                } else {
                    finalY = -finalY;
                }
                scroller.startScroll(0, getScrollY(), 0, finalY);
                settling = true;
                postInvalidateOnAnimation();
                // Refresh state is entered only when a listener is set and the pull went past the
                // header height.
                if (refreshListener != null && bounceUp) {
                    if (refreshText != null) {
                        refreshText.setText("刷新中");
                    }
                    refreshing = true;
                    refreshPending = true;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 结束刷新并收起头部
     */
    public void releaseToRefresh() {
        // Scrolls down by refreshHeight, which returns the layout to 0 when it rests at
        // -refreshHeight after a refresh bounce.
        refreshing = false;
        if (refreshText != null) {
            refreshText.setText("松开刷新");
        }
        scroller.startScroll(0, getScrollY(), 0, refreshHeight);
        settling = true;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the next scroller position and schedules another frame until the
        // animation finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (refreshPending) {
            refreshPending = false;
            // refreshPending is set only together with a non-null listener in onTouchEvent, so
            // refreshListener is non-null here.
            refreshListener.onRefresh();
        }
        // Clearing settling lets onInterceptTouchEvent and onTouchEvent accept drags again.
        if (settling && scroller.isFinished()) {
            settling = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Needs at least two children; the header is centred horizontally and placed entirely
        // above y = 0, so it is only visible while scrollY is negative.
        View header = getChildAt(0);
        int childHeight = header.getMeasuredHeight();
        int childWidth = header.getMeasuredWidth();
        int x0 = (getWidth() - childWidth) / 2;
        header.layout(x0, -childHeight, x0 + childWidth, 0);
        refreshHeight = childHeight;
        contentView = getChildAt(1);
        contentView.layout(0, 0, getWidth(), getHeight());
        // Any further children are laid over the content at full size.
        for (int i = 2; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with this view's own specs, and super then sets this view's size
        // from those same specs.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // When this view is absent, refreshText stays null and the status text updates are
        // skipped.
        refreshText = (TextView) findViewById(ResourceIds.refresh_text);
    }

    public void setEnable(boolean isEnable) {
        enabled = isEnable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
