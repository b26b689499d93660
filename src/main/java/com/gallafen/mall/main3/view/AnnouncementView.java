/*
 * Scrolls a vertical strip of one-line announcement TextViews, one per ItemBean, advancing one
 * item every switchInterval milliseconds while attached to a window. setData builds the children
 * as the last item, then every item in order, then the first item again, and stacks them at full
 * height. It then scrolls to the first real item. The extra copies at both ends let the cycle wrap
 * without a visible jump: after the animation reaches the trailing copy of item 0, computeScroll
 * snaps back to the real item 0. The view posts itself as a Runnable; start and stop add or remove
 * that callback, and showNextItem drives both the OverScroller animation and the
 * ItemChangeListener.
 */
package com.gallafen.mall.main3.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.mall.main3.bean.ItemBean;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.library.base.util.DeviceUtils;

import java.util.List;

import app.GlobalContext;
import app.home.HomeStatReporter;
import app.home.StatBean;

import res.ColorIds;

public class AnnouncementView extends ViewGroup implements Runnable {
    /**
     * Each method below first asks InstrumentAPI.support about its id. When support is reported,
     * the call goes to surgeon$dispatch, and the normal body is skipped, including the super calls
     * in the overridden lifecycle methods.
     */
    private static transient ISurgeon $surgeonFlag;
    private List<ItemBean> items;
    /**
     * Delay in milliseconds between switches, used with postDelayed.
     */
    int switchInterval = 3000;
    /**
     * Child index of the item on screen. Child 0 is the leading copy of the last item, so 1 is the
     * first real item and item index = currentIndex - 1.
     */
    int currentIndex = 1;
    /**
     * Set when the animation is heading for the trailing copy of item 0. computeScroll clears it
     * once it has jumped back to child 1.
     */
    boolean loopPending;

    private ViewGroup.LayoutParams childLayoutParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    private OverScroller scroller = new OverScroller(getContext());
    /**
     * Guards start so that only one delayed callback is scheduled at a time.
     */
    private boolean running;
    private ItemChangeListener listener;

    public AnnouncementView(Context context) {
        super(context);
    }

    public AnnouncementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnnouncementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface ItemChangeListener {
        public void onItemChanged(ItemBean itemBean,int index);
    }

    public void setListener(ItemChangeListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1827941527")) {
            surgeon.surgeon$dispatch("1827941527", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    /**
     * Builds a single-line, ellipsised row for one item. The index is the item's position in the
     * data list, so the end copies report the same position as the item they duplicate.
     */
    private TextView createItemView(final ItemBean item,final int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1666064599")) {
            return (TextView) surgeon.surgeon$dispatch("1666064599", new Object[]{this, item, index});
        }
        TextView itemView = new TextView(getContext());
        itemView.setText(item.getTitle());
        itemView.setTextColor(getContext().getResources().getColor(ColorIds.announcementText));
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        itemView.setPadding(DeviceUtils.dpToPx(GlobalContext.getInstance().getApplication(),12), 0, DeviceUtils.dpToPx(GlobalContext.getInstance().getApplication(),27), 0);
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        itemView.setMaxLines(1);
        itemView.setEllipsize(TextUtils.TruncateAt.END);
        itemView.setOnClickListener(new OnClickListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onClick(View view) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1864969635")) {
                    surgeon.surgeon$dispatch("1864969635", new Object[]{this, view});
                    return;
                }
                Navigation.jumpTo(item.getTargetUrl(),null);
                StatBean statBean = new StatBean();
                // Statistics positions are 1-based: the item at index 0 is reported as position 1.
                statBean.setSpm(HomeStatReporter.INSTANCE.buildBlockPosition("textlink",String.valueOf(index+1)));
                statBean.setUrl(item.getTargetUrl());
                statBean.setItemId(String.valueOf(item.getId()));
                statBean.setExtraTag(item.getTitle());
                statBean.setPosition(index+1);
                statBean.setCrowdLabelId(item.getDavinciId());
                statBean.setCrowdLabelName(item.getDavinciName());
                HomeStatReporter.INSTANCE.reportStat(false,statBean,item.hashCode());
        }
        });
        return itemView;
    }

    /**
     * Moves one step forward. With 3 items there are 5 children, so currentIndex goes 1, 2, 3, 4.
     * At 4, which equals childCount - 1, it resets to 1 and sets loopPending. The listener then
     * gets item 0 while the scroll animates onto its trailing copy.
     */
    private void showNextItem() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1246916461")) {
            surgeon.surgeon$dispatch("1246916461", new Object[]{this});
            return;
        }
        currentIndex++;
        if (currentIndex == getChildCount() - 1) {
            currentIndex = 1;
            loopPending = true;
        }
        // Skips the callback when no data has been set or the index falls outside the list.
        if(listener != null && items != null && currentIndex-1 < items.size()){
            listener.onItemChanged(items.get(currentIndex-1),currentIndex-1);
        }
        // Scrolls down one view height from the current offset. Each child is exactly getHeight()
        // tall, so one step moves to the next child.
        scroller.startScroll(0, getScrollY(), 0, getHeight());
        postInvalidateOnAnimation();
    }

    public void start() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-106580632")) {
            surgeon.surgeon$dispatch("-106580632", new Object[]{this});
            return;
        }
        // A single item, no children, or a loop that is already running leaves the view still.
        // Calling start repeatedly does not stack callbacks.
        if (items != null
                && items.size() > 1
                && getChildCount() > 0
                && !running) {
            running = true;
            postDelayed(this, switchInterval);
        }
    }

    /**
     * Called during drawing. While the scroller runs, it applies the current offset and requests
     * another frame. Once the scroller finishes and a wrap is pending, it jumps to offset
     * getHeight(), child 1, which shows the same item as the trailing copy.
     */
    @Override
    public void computeScroll() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1074689958")) {
            surgeon.surgeon$dispatch("1074689958", new Object[]{this});
            return;
        }
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (loopPending) {
            loopPending = false;
            scrollTo(0, getHeight());
        }
    }

    public void stop() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1810473982")) {
            surgeon.surgeon$dispatch("1810473982", new Object[]{this});
            return;
        }
        // Removing the callback stops further switches, but an animation already in progress still
        // finishes through computeScroll.
        running = false;
        removeCallbacks(this);
    }

    @Override
    protected void onAttachedToWindow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "588161330")) {
            surgeon.surgeon$dispatch("588161330", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1672770517")) {
            surgeon.surgeon$dispatch("1672770517", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        stop();
    }

    /**
     * Child i occupies the band from getHeight()*i to getHeight()*(i+1), which is why a scroll
     * offset of k*getHeight() shows child k.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-802300739")) {
            surgeon.surgeon$dispatch("-802300739", new Object[]{this, changed, l, t, r, b});
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childTop = getHeight() * i;
            child.layout(0, childTop, getWidth(), getHeight() * (i + 1));
        }
    }

    /**
     * resolveSize(0, spec) takes the spec's size for EXACTLY and AT_MOST and gives 0 for
     * UNSPECIFIED. The view therefore needs a bounded height from its parent to show anything.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "77271371")) {
            surgeon.surgeon$dispatch("77271371", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        widthMeasureSpec = resolveSize(0, widthMeasureSpec);
        heightMeasureSpec = resolveSize(0, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Reschedules itself after each step, so switching continues until stop removes the callback.
     */
    @Override
    public void run() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "307692511")) {
            surgeon.surgeon$dispatch("307692511", new Object[]{this});
            return;
        }
        showNextItem();
        postDelayed(this, switchInterval);
    }

    /**
     * Null or empty data leaves the current children and loop untouched. Otherwise the loop is
     * stopped, any animation is cut short, and the index state is reset before the children are
     * rebuilt.
     */
    public void setData(List<ItemBean> data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "381382159")) {
            surgeon.surgeon$dispatch("381382159", new Object[]{this, data});
            return;
        }
        if (data == null || data.isEmpty()) {
            return;
        }
        stop();
        scroller.forceFinished(true);
        currentIndex = 1;
        loopPending = false;
        items = data;
        removeAllViews();
        // The leading copy of the last item sits above the first real item, so the item children
        // occupy indices 1 to n.
        addView(createItemView(data.get(data.size() - 1), data.size() - 1), childLayoutParams);
        for (int i = 0; i < data.size(); i++) {
            addView(createItemView(data.get(i),i), childLayoutParams);
        }
        addView(createItemView(data.get(0),0), childLayoutParams);
        // Posted so that the scroll runs after layout has given the view a height. Called
        // immediately, getHeight() could still be 0.
        post(new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1755202156")) {
                    surgeon.surgeon$dispatch("1755202156", new Object[]{this});
                    return;
                }
                scrollTo(0, getHeight());
            }
        });
        // The listener hears about item 0 at once, because no switch has happened yet.
        if (listener != null) {
            listener.onItemChanged(items.get(0),0);
        }
        start();
    }
}
