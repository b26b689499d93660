/*
 * Draws a horizontal row of rounded points, one of them in the selected colour, as a page
 * indicator. Setting a count through setPointCount or setViewPager runs layoutPoints, which
 * rebuilds pointRects and the content size. requestLayout then makes onMeasure report that size,
 * and invalidate makes onDraw paint each stored rectangle. Until a count is set the view measures
 * zero wide and draws nothing. setSelectItem, which the ViewPager listener also calls, changes
 * only the colour choice and redraws.
 */
package com.gallafen.mall.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.library.base.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import app.GlobalContext;

import res.FlowLayoutStyleable;

public class RoundPointIndicatorView extends View {

    // Hot-patch hook: when supported, each method forwards its call to the patch
    private static transient ISurgeon $surgeonFlag;

    /**
     * 绘制的点数
     */
    int pointCount;
    /**
     * 选中的item
     */
    int selectedIndex;

    //选中的颜色
    private int selectedColor;
    //非选中的颜色
    private int normalColor;

    /**
     * One rectangle per point in view coordinates, rebuilt by layoutPoints and painted in list
     * order by onDraw.
     */
    List<RectF> pointRects = new ArrayList<>();

    private Paint paint;


    /**
     * Pixel sizes read from attributes, each defaulting to 4dp.
     */
    int pointWidth;
    int pointHeight;
    int pointSpacing;
    /**
     * Set from the width alone, so a point 8px wide gets a 4px corner radius.
     */
    float cornerRadius;
    /**
     * Written only by layoutPoints and read by onMeasure, so both stay zero until a count is set.
     */
    int contentWidth;
    int contentHeight;

    public RoundPointIndicatorView(Context context) {
        this(context, null);
    }

    public RoundPointIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundPointIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, FlowLayoutStyleable.RoundPointIndicatorView);
        selectedColor = typedArray.getColor(FlowLayoutStyleable.RoundPointIndicatorView_selectedColor, 0xff05b4ff);
        normalColor = typedArray.getColor(FlowLayoutStyleable.RoundPointIndicatorView_normalColor, 0xffe6f3ff);
        pointWidth = typedArray.getDimensionPixelSize(FlowLayoutStyleable.RoundPointIndicatorView_pointWidth, DeviceUtils.dpToPx(GlobalContext.getInstance().getApplication(), 4.0f));
        pointHeight = typedArray.getDimensionPixelSize(FlowLayoutStyleable.RoundPointIndicatorView_pointHeight, DeviceUtils.dpToPx(GlobalContext.getInstance().getApplication(), 4.0f));
        pointSpacing = typedArray.getDimensionPixelSize(FlowLayoutStyleable.RoundPointIndicatorView_pointSpacing, DeviceUtils.dpToPx(GlobalContext.getInstance().getApplication(), 4.0f));
        // Derived after pointWidth is read, so a custom width also changes the rounding.
        cornerRadius = pointWidth / 2.0f;
        // Recycled only after every attribute has been read.
        typedArray.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }


    /**
     * 计算点的位置
     */
    private void layoutPoints() {
        ISurgeon surgeon = $surgeonFlag;
        // When the hook supports this method, the call is forwarded and the local body is skipped.
        if (InstrumentAPI.support(surgeon, "-962084460")) {
            surgeon.surgeon$dispatch("-962084460", new Object[]{this});
            return;
        }
        pointRects.clear();
        for (int i = 0; i < pointCount; i++) {
            RectF pointRectF = new RectF();
            // Each point starts after i widths and i gaps, so with 4px points and 4px spacing,
            // point 2 spans 16 to 20.
            float left = i * pointWidth + i * pointSpacing;
            float right = left + pointWidth;
            pointRectF.left = left;
            pointRectF.right = right;
            pointRectF.top = 0;
            pointRectF.bottom = pointHeight;
            pointRects.add(pointRectF);
        }
        // Three 4px points with 4px gaps give 3*4 + 4*2 = 20. A count of zero or less gives 0
        // rather than a negative width from the missing gap.
        contentWidth = pointCount > 0 ? pointWidth * pointCount + pointSpacing * (pointCount - 1) : 0;
        // Height stays pointHeight even when there are no points.
        contentHeight = pointHeight;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1235978407")) {
            surgeon.surgeon$dispatch("-1235978407", new Object[]{this, canvas});
            return;
        }
        super.onDraw(canvas);
        // A selectedIndex outside 0 to size-1 matches no point, so every point gets the normal
        // colour.
        for (int i = 0; i < pointRects.size(); i++) {
            if (selectedIndex == i) {
                paint.setColor(selectedColor);
            } else {
                paint.setColor(normalColor);
            }
            RectF pointRectF = pointRects.get(i);
            canvas.drawRoundRect(pointRectF, cornerRadius, cornerRadius, paint);
        }
    }

    /**
     * 设置有多少个点
     */
    public void setPointCount(int pointCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1631601207")) {
            surgeon.surgeon$dispatch("-1631601207", new Object[]{this, pointCount});
            return;
        }
        // Changing the count always resets the selection to the first point.
        this.selectedIndex = 0;
        this.pointCount = pointCount;
        // Layout runs before requestLayout so that onMeasure reads the new content size.
        layoutPoints();
        requestLayout();
        invalidate();
    }

    /**
     * 设置选中的点
     */
    public void setSelectItem(int selectedIndex) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1181554329")) {
            surgeon.surgeon$dispatch("1181554329", new Object[]{this, selectedIndex});
            return;
        }
        // No range check and no relayout, because the point sizes do not change.
        this.selectedIndex = selectedIndex;
        invalidate();
    }


    public void setViewPager(ViewPager viewPager) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1011867132")) {
            surgeon.surgeon$dispatch("-1011867132", new Object[]{this, viewPager});
            return;
        }
        // A missing pager or adapter leaves the current points and selection untouched.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // The count is read only here, and the listener below updates only the selection.
        pointCount = viewPager.getAdapter().getCount();
        selectedIndex = viewPager.getCurrentItem();
        layoutPoints();
        requestLayout();
        invalidate();
        // Each call to setViewPager registers another listener on the pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Scroll progress does not move the highlight, so it jumps only when a page is
                // selected.
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-1982257570")) {
                    surgeon.surgeon$dispatch("-1982257570", new Object[]{this, position, positionOffset, positionOffsetPixels});
                }
            }

            @Override
            public void onPageSelected(int position) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-154411830")) {
                    surgeon.surgeon$dispatch("-154411830", new Object[]{this, position});
                    return;
                }
                // Goes through setSelectItem, so a page change only recolours and redraws.
                setSelectItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-506959169")) {
                    surgeon.surgeon$dispatch("-506959169", new Object[]{this, state});
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-939833092")) {
            surgeon.surgeon$dispatch("-939833092", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }
        // Both measure specs are ignored, and the view always asks for exactly its content size.
        setMeasuredDimension(contentWidth, contentHeight);
    }
}
