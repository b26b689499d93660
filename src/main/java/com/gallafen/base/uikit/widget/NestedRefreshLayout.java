package com.gallafen.base.uikit.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParentHelper;

import keyboard.ResourceIds;
import keyboard.StyleableIds;

/**
 * 嵌套滚动下拉刷新控件
 * 功能基本同SwipeRefreshLayout，但可以处理嵌套滚动相关的控件
 *
 */
public class NestedRefreshLayout extends ViewGroup implements ValueAnimator.AnimatorUpdateListener {

    /**
     * 拖动系数，数值越大拖动越慢
     */
    private final float dragFactor = 2.5f;

    private View contentView;
    /**
     * 用于获取触摸滑动阈值
     */
    private ViewConfiguration viewConfiguration;

    private NestedScrollingParentHelper nestedParentHelper;

    private NestedScrollingChildHelper nestedChildHelper;

    private ValueAnimator finishAnimator;

    private ValueAnimator scrollBackAnimator;

    /**
     * Set as soon as a release starts the scroll-back animation. While true, touch and nested
     * pulls are ignored and children get no touch events. It is cleared when that animation ends
     * if no refresh fired, otherwise by stopRefresh.
     */
    private boolean refreshing;

    private int headerHeight;

    private float downX;

    private float downY;

    private int startScrollY;

    private boolean dragging;
    /**
     * Pairs each onStartAnimation on animationListener with at most one onStopAnimation, sent at
     * the end of finishAnimator or of a scroll-back that does not refresh.
     */
    private boolean animationStarted;

    private boolean enabled = true;

    private boolean nestedScrolled;

    private ApiRegistry refreshListener;

    private String refreshText = "刷新中";

    private TextView headerText;

    private DialogLayout animationListener;

    /**
     * 为true时通过嵌套滚动下拉，否则通过触摸事件下拉
     */
    private boolean pullToRefresh;

    public NestedRefreshLayout(Context context) {
        this(context, null);
    }

    public NestedRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewConfiguration = ViewConfiguration.get(getContext());
        finishAnimator = ObjectAnimator.ofInt(0);
        finishAnimator.setDuration(300);
        finishAnimator.addUpdateListener(this);
        finishAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (headerText != null) {
                    headerText.setText("刷新完成");
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (headerText != null) {
                    headerText.setText("松开刷新");
                }
                if (animationStarted && animationListener != null) {
                    animationListener.onStopAnimation();
                    animationStarted = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (headerText != null) {
                    headerText.setText("松开刷新");
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scrollBackAnimator = ObjectAnimator.ofInt(0);
        scrollBackAnimator.setDuration(300);
        scrollBackAnimator.addUpdateListener(this);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                StyleableIds.NestedRefreshLayout, 0, 0);
        pullToRefresh = typedArray.getBoolean(StyleableIds.NestedRefreshLayout_pullToRefresh, true);
        typedArray.recycle();
    }

    private NestedScrollingChildHelper getNestedScrollingChildHelper() {
        if (nestedChildHelper == null) {
            nestedChildHelper = new NestedScrollingChildHelper(this);
        }
        return nestedChildHelper;
    }

    private NestedScrollingParentHelper getNestedScrollingParentHelper() {
        if (nestedParentHelper == null) {
            nestedParentHelper = new NestedScrollingParentHelper(this);
        }
        return nestedParentHelper;
    }

    /**
     * Returns parent itself when it is a DialogLayout, otherwise searches its children. Returns
     * null for a null parent or when nothing is found on the path searched.
     */
    private DialogLayout findAnimationListener(ViewGroup parent) {
        if (parent == null) {
            return null;
        }
        if (parent instanceof DialogLayout) {
            return (DialogLayout)parent;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof DialogLayout) {
                return (DialogLayout)child;
            }
            if (child instanceof ViewGroup) {
                DialogLayout found = findAnimationListener((ViewGroup)child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
    /**
     * scrollY is negative while the header shows. With headerHeight 100: from -160 it animates to
     * -100 and then calls onRefresh, and from -60 it returns to 0.
     */
    private void startRefresh() {
        refreshing = true;
        int scrollY = getScrollY();
        // 拉过头部高度时停在头部位置并刷新，否则回到顶部
        boolean shouldRefresh = Math.abs(scrollY) > headerHeight;
        int target = shouldRefresh ? -(headerHeight + scrollY) : -scrollY;
        // shouldRefresh is captured per call, so the previous end listener must go. This leaves
        // the update listener that drives scrollTo in place.
        scrollBackAnimator.removeAllListeners();
        scrollBackAnimator.setIntValues(scrollY, scrollY + target);
        scrollBackAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (refreshListener != null && shouldRefresh) {
                    if (headerText != null) {
                        headerText.setText(refreshText);
                    }
                    refreshListener.onRefresh();
                } else {
                    refreshing = false;
                    if (animationStarted && animationListener != null) {
                        animationListener.onStopAnimation();
                        animationStarted = false;
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scrollBackAnimator.start();
    }

    public void stopRefresh() {
        this.refreshing = false;
        // Runs the finish animation only when resting exactly at the header position, e.g. from
        // -100 back to 0 for headerHeight 100.
        if (Math.abs(getScrollY()) == headerHeight) {
            finishAnimator.setIntValues(getScrollY(), getScrollY() + headerHeight);
            finishAnimator.start();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerText = findViewById(ResourceIds.header_text);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting sends every event to onTouchEvent, which refuses it while refreshing, so
        // the content gets nothing.
        if (refreshing) {
            return true;
        }
        if (!enabled || pullToRefresh) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = event.getX();
                downY = event.getY();
                startScrollY = getScrollY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    break;
                }
                float dy = downY - event.getY();
                float dx = downX - event.getX();
                //横向滑动距离比较小的话，允许纵向识别为拖拽
                if (dy < 0 && Math.abs(dy) > viewConfiguration.getScaledTouchSlop() && (Math.abs(dy) - Math.abs(dx)) > 50 && !canChildScrollUp()) {
                    dragging = true;
                    // Keeps ancestors from taking the gesture. The down point and scroll are reset
                    // so onTouchEvent measures the drag from where it was recognised and the slop
                    // distance does not cause a jump.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    //记录新的x y
                    downX = event.getX();
                    downY = event.getY();
                    //记录新的scroll
                    startScrollY = getScrollY();
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 第一个子View是头部，第二个是内容contentView，其余铺满
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //头部
        View header = getChildAt(0);
        // Needs at least two children. The header sits above the top edge, from -height to 0 and
        // centred horizontally, so only a negative scrollY reveals it.
        int height = header.getMeasuredHeight();
        int width = header.getMeasuredWidth();
        int offset = (getWidth() - width) / 2;
        header.layout(offset, -height, offset + width, 0);
        headerHeight = height;
        //在头部中查找动画监听
        if (header instanceof ViewGroup) {
            animationListener = findAnimationListener((ViewGroup)header);
        }

        //contentview
        contentView = getChildAt(1);
        contentView.layout(0, 0, getWidth(), getHeight());
        //其余
        for (int i = 2 ; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first so that the header's measured height is ready in onLayout.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (refreshing || !enabled || !pullToRefresh) {
            return;
        }
        // Set before the direction check, so any pre-scroll that passes the gate lets
        // onStopNestedScroll start the scroll-back.
        nestedScrolled = true;
        //下拉手势 || 复原scrollY
        if ((dy < 0 && !canChildScrollUp()) || (dy > 0 && getScrollY() < 0)) {
            if (dy < 0) {
                // The compound assignment truncates toward zero: dy -7 becomes -2, and dy -2
                // becomes 0.
                dy /= dragFactor;
            }
            //防止scrollBy往上滑到scrollY > 0
            if (getScrollY() + dy > 0) {
                // For example, scrollY -30 with dy 50 gives dy 30, which ends exactly at 0.
                dy = -getScrollY();
            }
            scrollBy(0, dy);

            //发送动画事件
            if (!animationStarted) {
                animationStarted = true;
                if (animationListener != null) {
                    animationListener.onStartAnimation();
                }
            }
            consumed[1] = dy;
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        nestedScrolled = false;
        return enabled && pullToRefresh;
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        // This also runs when scrollY is already 0. The animation then goes from 0 to 0, and
        // refreshing stays true for its 300 ms.
        if (enabled && !refreshing && nestedScrolled && pullToRefresh && !canChildScrollUp()) {
            startRefresh();
            getNestedScrollingChildHelper().onStopNestedScroll(target);
            getNestedScrollingParentHelper().onStopNestedScroll(target);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled || refreshing || pullToRefresh) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startScrollY = getScrollY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the last down point. For example, startScrollY 0 and a 250 px pull
                // give scrollY -100.
                float dy = downY - event.getY() + startScrollY;
                //防止scrollY变为正数
                dy = dy > 0 ? 0 : dy;
                scrollTo(0, (int)(dy / dragFactor));
                if (!animationStarted) {
                    animationStarted = true;
                    if (animationListener != null) {
                        animationListener.onStartAnimation();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Either settles at the header and refreshes, or returns to 0, depending on how
                // far the pull went.
                startRefresh();
                break;
        }
        return true;
    }

    // 内容View是否还能往上滚动
    public boolean canChildScrollUp() {
        // contentView is set in onLayout, so it is null before the first layout pass.
        return contentView.canScrollVertically(-1);
    }

    // 动画更新时同步scrollY
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // Shared by both animators. The animated value is an absolute scrollY.
        scrollTo(0, (Integer) animator.getAnimatedValue());
    }

    /**
     * Does not stop a refresh or animation already running.
     */
    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    /**
     * 设置刷新监听器
     */
    public void setOnRefreshListener(ApiRegistry refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 刷新时头部显示文字
     */
    public void setRefreshText(String refreshText) {
        this.refreshText = refreshText;
    }

    /**
     * 刷新监听器
     */
    public interface ApiRegistry {
        void onRefresh();
    }

    /**
     * 头部拖动动画的开始/结束监听
     */
    public interface DialogLayout {
        void onStartAnimation();

        void onStopAnimation();
    }

}
