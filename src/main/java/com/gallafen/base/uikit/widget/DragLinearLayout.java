/*
 * Floating container that the user drags around the screen and that snaps to the left or right
 * edge when released. Moves under 20 px are left to the children so taps still work. Larger moves
 * are intercepted and handled by onTouchEvent, which shifts the view with offsetLeftAndRight and
 * offsetTopAndBottom. The vertical offset and the chosen edge are kept in fields so that onLayout
 * can restore the position after the parent lays the view out again.
 */
package com.gallafen.base.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.r2.diablo.arch.library.base.util.DeviceUtils;

public class DragLinearLayout extends LinearLayout {

    /**
     * Touch point recorded on ACTION_DOWN in onInterceptTouchEvent, in the view's own coordinates;
     * onTouchEvent measures every move from it.
     */
    private float downX = 0;
    private float downY = 0;
    private float moveX = 0;
    private float moveY = 0;
    private float dragLeft;
    private float dragTop;
    private float dragRight;
    private float dragBottom;

    /**
     * Running totals of the applied shifts; onLayout applies offsetY again, while the horizontal
     * position is restored from snapLeft instead.
     */
    private int offsetX;
    private int offsetY;

    private int screenWidth;
    //是否靠左
    private boolean snapLeft = false;

    // 拖动时是否碰到左右边缘
    boolean hitRight = false;
    boolean hitLeft = false;

    /**
     * Lowest allowed bottom edge, in pixels.
     */
    private int maxBottom;

    public DragLinearLayout(Context context) {
        super(context);
        init();
    }

    public DragLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //获取屏幕宽度
        screenWidth = DeviceUtils.getScreenWidth(getContext());
        // 获取底部最大拖动的位置
        maxBottom = DeviceUtils.getScreenHeight(getContext()) - DeviceUtils.getStatusBarHeight();
        // For example, a 2340 px screen with an 80 px status bar and a 130 px navigation bar gives
        // maxBottom 2130.
        if (DeviceUtils.hasNavigationBar()) {
            maxBottom -= DeviceUtils.getNavigationBarHeight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }

    //拦截点击事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Down is never intercepted, so the children still receive taps.
                return false;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX();
                moveY = ev.getY();
                //【注】距离需要计算，做一个简单处理
                // 在用户点击的时候可能会有移动
                if (Math.abs(moveX - downX) < 20 && Math.abs(moveY - downY) < 20) {
                    return false;
                } else {
                    return true;
                }
            default:
                return false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The parent's layout resets the position, so the stored vertical offset is applied again
        // and the view is pushed flush against its snapped edge.
        super.onLayout(changed, l, t, r, b);
        //恢复记录的垂直偏移
        offsetTopAndBottom(offsetY);
        //靠边的时候调整左右的距离
        if (snapLeft) {
            offsetLeftAndRight(-getLeft());
        } else {
            offsetLeftAndRight(screenWidth - getRight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is not masked, so secondary pointer events fall to the default branch; every
        // event returns true, which consumes the whole gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                hitRight = false;
                hitLeft = false;
                float tempMoveX = event.getX();
                float tempMoveY = event.getY();
                // Because the view is shifted by each distance, the finger stays near the down
                // point in local coordinates and each move applies only the new motion.
                float distanceX = tempMoveX - downX;
                float distanceY = tempMoveY - downY;
                dragLeft = getLeft() + distanceX;
                dragTop = getTop() + distanceY;
                dragRight = getRight() + distanceX;
                dragBottom = getBottom() + distanceY;
                // 水平碰撞边缘检测
                if (dragLeft < 0) {
                    hitLeft = true;
                    dragLeft = 0;
                    dragRight = 0 + getWidth();
                }
                if (dragRight > screenWidth) {
                    hitRight = true;
                    dragRight = screenWidth;
                    dragLeft = dragRight - getWidth();
                }
                // 垂直方向碰撞边缘检测
                if (dragTop < 0) {
                    dragTop = 0;
                    dragBottom = 0 + getHeight();
                }
                if (dragBottom > maxBottom) {
                    dragBottom = maxBottom;
                    dragTop = dragBottom - getHeight();
                }

                offsetX += distanceX;
                offsetY += distanceY;
                offsetLeftAndRight((int) distanceX);
                // The shifts are truncated to whole pixels.
                offsetTopAndBottom((int) distanceY);
                //触碰边缘时，直接贴到边缘
                if (hitLeft) {
                    // left不够数,默认会是负数，这里取相反数
                    offsetLeftAndRight(-getLeft());
                }

                if (hitRight) {
                    offsetLeftAndRight(screenWidth - getRight());
                }
                break;
            case MotionEvent.ACTION_UP:

                //松开手指，就靠边
                int x = (int) event.getRawX();
                // The side is chosen by the finger's screen position, not the view's: on a 1080 px
                // wide screen a release at raw x 600 snaps right, and one at 540 snaps left.
                if (x > (screenWidth / 2)) {
                    snapLeft = false;
                    offsetLeftAndRight(screenWidth - getRight());
                    invalidate();
                } else {
                    snapLeft = true;
                    offsetLeftAndRight(-getLeft());
                    invalidate();
                }
                // 此时吸附在边缘，手指松开后判断垂直方向是否超出范围
                // 是的话，就重置垂直方向上的位置
                if (getTop() < 0) {
                    // Vertical corrections are added to offsetY so the clamped position survives
                    // the next layout pass.
                    offsetY += -getTop();
                    offsetTopAndBottom(-getTop());
                }

                if (getBottom() > maxBottom) {
                    offsetY += maxBottom - getBottom();
                    offsetTopAndBottom(maxBottom - getBottom());
                }
                break;
            default:
                break;
        }
        return true;
    }
}
