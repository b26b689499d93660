/*
 * A FrameLayout that the user can drag inside a bounding area and that docks to the nearer left or
 * right edge after a move, optionally pushing part of itself past the edge and changing its alpha.
 * Coordinates go through a PositionContainer when one is set, otherwise through translationX/Y
 * inside the parent. dispatchTouchEvent turns moves beyond the touch slop into clamped position
 * changes and saves each one under a storage key. Releasing a drag calls tryFacing at once, while
 * other position changes go through scheduleFacing, which posts facingTask after facingWaitTime.
 * While the docking animation runs, the animating flag blocks dragging and stops touches from
 * reaching children.
 */
package com.gallafen.base.uikit.widget.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnticipateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.GlobalContext;
import com.r2.diablo.arch.library.base.util.JsonUtils;
import log.AppLog;

/**
 * 说明：通用悬浮控件，可拖动，可贴边
 */
public class FloatView extends FrameLayout {

    /**
     * Kept squared so it can be compared with dx*dx+dy*dy without a square root.
     */
    private final int touchSlopSquared;
    /**
     * When null, the position is the view's translation relative to its parent; the public
     * constructors all pass null.
     */
    private final PositionContainer container;
    /**
     * Horizontal gap to an edge below which docking happens; the default of zero, or any value of
     * zero or less, turns docking off in tryFacing.
     */
    private int facingThreshold;
    private int facingWaitTime;
    /**
     * Fraction of the width placed beyond the edge when docked, e.g. 0.5 with a width of 200 hides
     * 100 px.
     */
    private float facingHidePercent;
    private float facingAlpha = 1;
    private float facingAnticipateTension;

    /**
     * Raw screen coordinates of the last event that moved the view, or of the down event; deltas
     * are measured from here.
     */
    private float lastTouchX;
    private float lastTouchY;

    private boolean dragging;
    private boolean touching;
    private boolean animating;

    /**
     * Before the first layout getWidth is 0, so setPosition only sets pendingFacing and onLayout
     * schedules the docking later.
     */
    private boolean laidOut;
    private boolean pendingFacing;
    private boolean disableMove;
    private boolean disableFacing;

    private String positionSaveKey;

    /**
     * Posted by scheduleFacing and removed on every down event, so a finger on the view cancels a
     * pending dock.
     */
    private final Runnable facingTask = new Runnable() {
        @Override
        public void run() {
            tryFacing();
        }
    };

    public FloatView(Context context) {
        this(context, null);
    }

    public FloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, null);
    }

    private FloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, PositionContainer container) {
        super(context, attrs, defStyleAttr);
        //提取最小滑动距离，如果触摸小于最小滑动距离，则视为单击事件
        final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        this.touchSlopSquared = touchSlop * touchSlop;
        this.container = container;
    }

    /**
     * Restores a saved position stored as a JSON array of two floats; a missing value, an
     * unparsable one or one of another length leaves the position unchanged.
     */
    public void setPositionSaveKey(String saveKey) {
        this.positionSaveKey = saveKey;
        if (!TextUtils.isEmpty(saveKey)) {
            String key = ("float_view_position_" + saveKey);
            String pos = GlobalContext.getInstance().getStorage().get(key, null);
            if (!TextUtils.isEmpty(pos)) {
                float[] position = JsonUtils.parseBean(pos, float[].class);
                if (position != null && position.length == 2) {
                    setPosition(position[0], position[1]);
                }
            }
        }
    }

    public void setContentView(@LayoutRes int contentViewId) {
        // Clears old children so the view holds only the new content.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(contentViewId, this);
    }

    public void setContentView(View contentView) {
        removeAllViews();
        addView(contentView);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        laidOut = true;
        if (pendingFacing) {
            pendingFacing = false;
            scheduleFacing();
        }
    }

    /**
     * Hooks for subclasses; here they only log.
     */
    protected void onMoveStart() {
        AppLog.log("FloatView onMoveStart");
    }

    protected void onMoveEnd() {
        AppLog.log("FloatView onMoveEnd");
    }

    protected void onFacingStart() {
        AppLog.log("FloatView onFacingStart");
    }

    protected void onFacingEnd() {
        AppLog.log("FloatView onFacingEnd");
    }

    /**
     * Always returns true, so this view takes every gesture that reaches it, even one a child
     * would not handle.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!animating) {
            // Resetting the flags stops a gesture started before moving was disabled from going on
            // as a drag.
            if (disableMove) {
                touching = false;
                dragging = false;
            } else {
                // Raw coordinates are used because the view itself moves under the finger, which
                // would shift view-relative coordinates.
                float x = ev.getRawX();
                float y = ev.getRawY();
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        touching = true;
                        dragging = false;
                        lastTouchX = x;
                        lastTouchY = y;
                        removeCallbacks(facingTask);
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        if (touching) {
                            float deltaX = x - lastTouchX;
                            float deltaY = y - lastTouchY;
                            // With a slop of 8 (squared 64), a move of (5,6) gives 61 and is still
                            // a tap; (6,6) gives 72 and starts a drag.
                            if (!dragging && deltaX * deltaX + deltaY * deltaY > touchSlopSquared) {
                                dragging = true;
                                // Children that got the down event are told the gesture is over.
                                MotionEvent cancelEvent = MotionEvent.obtain(ev);
                                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                                super.dispatchTouchEvent(cancelEvent);
                                cancelEvent.recycle();
                                // Restores full opacity that an earlier dock may have lowered.
                                setAlpha(1);
                                onMoveStart();
                            }
                            if (dragging) {
                                // E.g. a 1080-wide container and a 200-wide view keep x within
                                // 0..880.
                                int rightBorder = getContainerWidth() - getWidth();
                                int bottomBorder = getContainerHeight() - getHeight();
                                float[] position = getPositionInContainer();
                                float endX = position[0] + deltaX;
                                float endY = position[1] + deltaY;
                                endX = Math.min(rightBorder, Math.max(0, endX));
                                endY = Math.min(bottomBorder, Math.max(0, endY));
                                // Skips setting and saving when clamping leaves the view where it
                                // was, e.g. while pinned against an edge.
                                if (endX != position[0] || endY != position[1]) {
                                    setPosition(endX, endY);
                                    savePosition(endX, endY);
                                }
                                // Updated only while dragging, so before the slop is crossed the
                                // distance keeps growing from the down point.
                                lastTouchX = x;
                                lastTouchY = y;
                            }
                        }
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        touching = false;
                        // A finished drag docks at once and returns without passing the up to
                        // children, which already got the cancel.
                        if (dragging) {
                            dragging = false;
                            onMoveEnd();
                            tryFacing();
                            return true;
                        }
                        // A tap only re-arms the delayed dock; the event then reaches the children
                        // below.
                        scheduleFacing();
                    }
                    break;
                }
            }
        }
        if (!animating) {
            //贴边动画进行中不再向子View分发事件
            super.dispatchTouchEvent(ev);
        }
        return true;
    }

    /**
     * The container gets truncated ints while translation keeps fractions; every call re-arms
     * docking, but scheduleFacing returns early while dragging or animating.
     */
    public void setPosition(float endX, float endY) {
        if (container != null) {
            container.setPosition(this, (int) endX, (int) endY);
        } else {
            setTranslationX(endX);
            setTranslationY(endY);
        }
        if (laidOut) {
            scheduleFacing();
        } else {
            pendingFacing = true;
        }
    }

    /**
     * A negative wait counts as 0, and removing the old callback first makes repeated calls
     * restart the delay rather than stack.
     */
    public void scheduleFacing() {
        if (disableFacing || dragging || animating) {
            return;
        }
        removeCallbacks(facingTask);
        int delayMillis = facingWaitTime >= 0 ? facingWaitTime : 0;
        postDelayed(facingTask, delayMillis);
    }

    private void tryFacing() {
        if (disableFacing || dragging || animating) {
            return;
        }
        if (facingThreshold <= 0) {
            return;
        }
        float[] location = getPositionInContainer();
        int width = getWidth();
        int containerWidth = getContainerWidth();
        float animStart = 0;
        float animEnd = 0;
        float hiddenLength = facingHidePercent * width;
        // Left dock needs the center in the left half and the left gap under the threshold. With
        // container 1080, width 200, threshold 100 and hide 0.5, x=60 ends at -100; x=820 leaves a
        // right gap of 60 and ends at 980.
        if (location[0] + (width / 2) <= (containerWidth / 2)
                && location[0] < facingThreshold) {
            animStart = location[0];
            animEnd = -hiddenLength;
        } else if ((containerWidth - location[0] - width) < facingThreshold) {
            animStart = location[0];
            animEnd = containerWidth - width + hiddenLength;
        }
        AppLog.log("FloatView tryFacing animStart=" + animStart + ", animEnd=" + animEnd);
        // Away from both edges start and end stay 0 and nothing happens; a view already docked at
        // its end value also stops here, so a dock does not repeat.
        if (animStart == animEnd) {
            return;
        }
        // A distance shorter than the hidden length jumps without animation; the setPosition call
        // re-arms docking, and the next try finds start equal to end.
        if (Math.abs(animStart - animEnd) < hiddenLength) {
            float endAlpha = facingAlpha;
            float y = getPositionInContainer()[1];
            setAlpha(endAlpha);
            setPosition(animEnd, y);
            return;
        }
        // Alpha follows the linear fraction, while x follows the interpolator, which with
        // anticipation first swings away from the edge.
        float startAlpha = getAlpha();
        float endAlpha = facingAlpha;
        // y is captured once so the animation moves only horizontally.
        float y = getPositionInContainer()[1];
        ValueAnimator animator = ValueAnimator.ofFloat(animStart, animEnd);
        animator.setDuration(300);
        // A tension of zero or less keeps the animator's default interpolator.
        if (facingAnticipateTension > 0) {
            animator.setInterpolator(new AnticipateInterpolator(facingAnticipateTension));
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha(startAlpha + (endAlpha - startAlpha) * animation.getAnimatedFraction());
                setPosition((Float) animation.getAnimatedValue(), y);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Touches are ignored until this runs, because dispatchTouchEvent checks
                // animating.
                animating = false;
                onFacingEnd();
            }
        });
        // Set before start so the setPosition calls from each frame do not schedule another dock.
        animating = true;
        onFacingStart();
        animator.start();
    }

    /**
     * Index 0 is x and index 1 is y; a container must return at least two values in that order.
     */
    public float[] getPositionInContainer() {
        if (container != null) {
            return container.getPosition(this);
        } else {
            return new float[]{getTranslationX(), getTranslationY()};
        }
    }

    /**
     * Without a container the parent must be a View, as its size bounds dragging and docking.
     */
    public int getContainerWidth() {
        if (container != null) {
            return container.getWidth();
        } else {
            return ((View) getParent()).getWidth();
        }
    }

    public int getContainerHeight() {
        if (container != null) {
            return container.getHeight();
        } else {
            return ((View) getParent()).getHeight();
        }
    }

    /**
     * Uses the same midpoint test as tryFacing with integer halves, so a view centered exactly
     * reports LEFT.
     */
    public int getFloatGravity() {
        float[] location = getPositionInContainer();
        int width = getWidth();
        int containerWidth = getContainerWidth();
        if (location[0] + (width / 2) <= (containerWidth / 2)) {
            return Gravity.LEFT;
        } else {
            return Gravity.RIGHT;
        }
    }

    /**
     * Uses the same key prefix as setPositionSaveKey; with no key nothing is stored.
     */
    public void savePosition(float endX, float endY) {
        if (!TextUtils.isEmpty(this.positionSaveKey)) {
            String key = ("float_view_position_" + this.positionSaveKey);
            float[] position = new float[]{endX, endY};
            GlobalContext.getInstance().getStorage().put(key, JsonUtils.serialize(position));
        }
    }

    public void setDisableMove(boolean disableMove) {
        this.disableMove = disableMove;
    }

    public void setDisableFacing(boolean disableFacing) {
        this.disableFacing = disableFacing;
    }

    /**
     * 设置侧边停靠时距离
     */
    public void setFacingThreshold(int facingThreshold) {
        this.facingThreshold = facingThreshold;
    }

    /**
     * 设置侧边停靠时，隐藏一部分位置
     */
    public void setFacingHidePercent(float facingHidePercent) {
        this.facingHidePercent = facingHidePercent;
    }

    /**
     * 设置位置变化后等待多久才进行停靠动画
     */
    public void setFacingWaitTime(int facingWaitTime) {
        this.facingWaitTime = facingWaitTime;
    }

    /**
     * 设置停靠时的透明度
     *
     * @param facingAlpha 透明度, 0为完全透明，1为完全不透明
     */
    public void setFacingAlpha(float facingAlpha) {
        this.facingAlpha = facingAlpha;
    }

    /**
     * 设置停靠动画插值器张力
     */
    public void setFacingAnticipateTension(float tension) {
        this.facingAnticipateTension = tension;
    }

    /**
     * Lets a host own the coordinates and bounds instead of the view's translation; setPosition
     * receives whole pixels.
     */
    public interface PositionContainer {

        float[] getPosition(FloatView floatView);

        void setPosition(FloatView floatView, int x, int y);

        int getWidth();

        int getHeight();
    }
}
