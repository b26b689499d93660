/*
 * Lottie view that plays on attach to a window and cancels on detach, unless a NestedRefreshLayout
 * is among its ancestors; then the refresh layout drives playback through the DialogLayout
 * callbacks onStartAnimation and onStopAnimation.
 */
package com.gallafen.base.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 添加到窗口时自动播放动画, 移除时停止播放
 * 位于NestedRefreshLayout中时由刷新布局通过回调控制播放
 */
public class AutoPlayLottieView extends LottieAnimationView implements NestedRefreshLayout.DialogLayout {

    public AutoPlayLottieView(Context context) {
        this(context, null);
    }

    public AutoPlayLottieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoPlayLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Walks the parent chain for a NestedRefreshLayout; a RecyclerView met above the direct parent
     * ends the walk with false, so a view inside a list manages its own playback even when that
     * list sits in a refresh layout.
     */
    private boolean findRefreshLayout() {
        ViewParent parentView = this.getParent();
        while (parentView != null) {
            if (parentView instanceof NestedRefreshLayout) {
                return true;
            }
            parentView = parentView.getParent();
            if (parentView instanceof RecyclerView) {
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Inside a refresh layout, playback is started and stopped only through the
        // layout's DialogLayout callbacks, so attach and detach leave it alone.
        if (findRefreshLayout()) {
            return;
        }

        onStartAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (findRefreshLayout()) {
            return;
        }

        onStopAnimation();
    }

    /**
     * 重新开始播放Lottie动画
     */
    @Override
    public void onStartAnimation() {
        // Cancelling first means a call made while animating ends the current run before
        // playAnimation is called again.
        onStopAnimation();
        playAnimation();
    }

    /**
     * 停止播放当前的Lottie动画
     */
    @Override
    public void onStopAnimation() {
        // 如果当前正在动画中，取消当前动画
        if (isAnimating()) {
            cancelAnimation();
        }
    }
}
