/*
 * Runs a vertical ticker that cycles through an adapter's items, keeping two stacked children that
 * are rebound every round. Every round, currentView slides up out of the frame while nextView
 * slides in from below. The end of currentView's slide calls animateSwitch again, so the loop
 * continues without any timer. setAdapter builds the children through setupViews, onMeasure
 * supplies the slide distance, and attach and detach start and stop the loop through the detached
 * flag.
 */
package com.gallafen.mall.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

public class AutomaticSwitchView extends FrameLayout {

    private Context       context;
    private View          currentView;
    private View          nextView;
    /**
     * Index of the item that currentView shows next round; the modulo in animateSwitch and the
     * reset in setAdapter keep it within [0, count).
     */
    private int           currentIndex = 0;
    private BaseAdapter   adapter;
    private int           count;
    /**
     * Distance both views travel, taken from the measured height; setupViews falls back to
     * switchOffset only while no measure has run yet.
     */
    private int           viewHeight;
    private int           switchOffset = DisplayUtilKt.dpToPx(73);
    /**
     * Set while the view is off the window so animateSwitch stops chaining rounds.
     */
    private boolean       detached;

    TranslateAnimation nextAnimation;
    TranslateAnimation currentAnimation;

    public AutomaticSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @TargetApi(11)
    private void setupViews() {
        removeAllViews();
        if (adapter.getCount() == 0) {
            return;
        }
        // The old child instances are passed back as convert views, so the adapter can rebind them
        // instead of inflating new ones.
        currentView = adapter.getView(0, currentView, this);
        addView(currentView);

        count = adapter.getCount();
        if (adapter.getCount() > 1) {
            nextView = adapter.getView(1, nextView, this);
            if (viewHeight == 0) {
                viewHeight = switchOffset;
            }
            addView(nextView);
            animateSwitch();
        }
    }

    @TargetApi(11)
    private void animateSwitch() {

        // A single item (or none) has nothing to switch to
        if (detached || adapter == null || count <= 1) {
            return;
        }

        // Both views are rebound each round to show items currentIndex and currentIndex + 1; on
        // the last index, nextView wraps to item 0.
        currentView = adapter.getView(currentIndex, currentView, this);
        nextView = adapter.getView((currentIndex + 1) % count, nextView, this);

        if (currentAnimation != null) {
            currentView.clearAnimation();
            currentAnimation.cancel();
        }
        // Moving by -viewHeight carries currentView fully above the frame.
        currentAnimation = new TranslateAnimation(0, 0, 0, -viewHeight);
        currentAnimation.setDuration(1000);
        // Each round shows the items for 3 s, then slides for 1 s, so one item lasts 4 s.
        currentAnimation.setStartOffset(3000);
        currentAnimation.setFillAfter(false);
        // This listener is what keeps the loop going; the loop ends only when animateSwitch
        // returns early.
        currentAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            @TargetApi(11)
            public void onAnimationEnd(Animation animation) {
                AutomaticSwitchView.this.animateSwitch();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        currentView.startAnimation(currentAnimation);

        if (nextAnimation != null) {
            nextView.clearAnimation();
            nextAnimation.cancel();
        }
        // nextView starts one height below and ends at 0 in the same time window, so it takes
        // currentView's place exactly.
        nextAnimation = new TranslateAnimation(0, 0, viewHeight, 0);
        nextAnimation.setDuration(1000);
        nextAnimation.setStartOffset(3000);
        currentAnimation.setFillAfter(false);
        nextView.startAnimation(nextAnimation);

        // With count 3 the index runs 0, 1, 2, 0; the next round binds currentView to the item
        // nextView just showed, so the swap looks seamless.
        currentIndex = ++currentIndex % count;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        // Reattaching resumes the loop from the current index.
        animateSwitch();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag is set before cancelling, so any end callback that reaches animateSwitch
        // returns early.
        detached = true;
        if (currentAnimation != null) {
            currentAnimation.cancel();
        }
        if (nextAnimation != null) {
            nextAnimation.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The real measured height replaces the switchOffset fallback for later rounds.
        viewHeight = getMeasuredHeight();
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        // The first adapter, or the first with more than one item, builds the child views; later
        // ones just update count and show up as views are rebound each round.
        if (currentView == null || (nextView == null && adapter.getCount() > 1)) {
            setupViews();
        } else {
            count = adapter.getCount();
            // For example, index 4 with a new count of 3 restarts at 0.
            if (currentIndex >= count) {
                currentIndex = 0;
            }
        }
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }
}
