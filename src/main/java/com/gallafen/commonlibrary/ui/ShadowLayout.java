/*
 * Hosts exactly one child, centres it, and paints a blurred rounded rectangle under the child's
 * bounds as its shadow. The constructor reads these values from XML into fields and a shared
 * Paint: shadow colour, blur, offsets, corner radius, minimum margin (deltaLength) and the on/off
 * flag. onMeasure reserves a gap on every side of at least deltaLength plus one pixel. onLayout
 * centres the child inside the measured size, and dispatchDraw paints the shadow at the child's
 * resulting bounds before drawing the child itself. setDrawShadow toggles the shadow at runtime
 * and requests a redraw.
 */
package com.gallafen.commonlibrary.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.mall.R;

/**
 * 带阴影效果的容器布局
 */
public class ShadowLayout extends ViewGroup {
    /**
     * Every method that reads this flag first asks InstrumentAPI whether it supports that method's
     * key. If it does, the arguments go to surgeon$dispatch, its result is returned, and the
     * method's own body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    //阴影绘制
    private Paint mShadowPaint;
    /**
     * Minimum space in pixels kept between the child and each edge. onMeasure uses it both as the
     * floor for each side's gap and for the minimum self size.
     */
    private float deltaLength;
    /**
     * Used as both the x and y radius of the shadow's rounded rectangle.
     */
    private float cornerRadius;
    /**
     * Read in dispatchDraw on every draw; changing it through setDrawShadow also posts a redraw.
     */
    private boolean drawShadow;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //获取属性相关
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        //shadow_color 有便于扩充  以便支持不同颜色的阴影.默认红色
        int shadowColor = t.getColor(R.styleable.ShadowLayout_shadow_color, Color.RED);
        //半径值
        float shadowRadius = t.getDimension(R.styleable.ShadowLayout_shadow_blur, 0.0f);
        //阴影在方向上的偏移量
        this.deltaLength = t.getDimension(R.styleable.ShadowLayout_shadow_delta, 0f);
        //corner_radius 0 to px
        cornerRadius = t.getDimension(R.styleable.ShadowLayout_corner_radius, 0f);
        //dx阴影的水平偏移量
        float dx = t.getDimension(R.styleable.ShadowLayout_shadow_dx, 0.0f);
        //dy阴影的垂直偏移量
        float dy = t.getDimension(R.styleable.ShadowLayout_shadow_dy, 0.0f);
        //是否显示阴影
        drawShadow = t.getBoolean(R.styleable.ShadowLayout_draw_shadow, true);

        // The TypedArray may only be recycled after every attribute has been read; the values live
        // on in locals and fields.
        t.recycle();


        // One paint serves both the filled rectangle and its shadow layer, so the rectangle itself
        // is also filled with the shadow colour.
        mShadowPaint = new Paint();
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setAntiAlias(true);
        //背景色
        mShadowPaint.setColor(shadowColor);
        //阴影半径,X方向的偏移量,Y方向的偏移量,阴影颜色
        mShadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);

    }

    /**
     * Children added without params get WRAP_CONTENT for both sides and zero margins.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1586693504")) {
            return (ViewGroup.LayoutParams) surgeon.surgeon$dispatch("1586693504", new Object[]{this});
        }
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Called when checkLayoutParams rejects a child's params; it wraps them in this class's type
     * so the cast in onMeasure holds.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-191507148")) {
            return (ViewGroup.LayoutParams) surgeon.surgeon$dispatch("-191507148", new Object[]{this, lp});
        }
        return new LayoutParams(lp);
    }

    /**
     * Used for children inflated from XML, so layout_margin attributes land in the margin fields
     * that onMeasure reads.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-734707035")) {
            return (ViewGroup.LayoutParams) surgeon.surgeon$dispatch("-734707035", new Object[]{this, attrs});
        }
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Only this nested type passes, so any other params are converted before the child is added.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1565062888")) {
            surgeon.surgeon$dispatch("1565062888", new Object[]{this, canvas});
            return;
        }
        // The shadow rectangle is drawn on a software layer; the type check keeps the layer type
        // from being set again on every draw.
        if (drawShadow) {
            if (getLayerType() != View.LAYER_TYPE_SOFTWARE) {
                // 切换为软件绘制
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            //绘制阴影背景对象
            View view = getChildAt(0);
            // Uses the child's bounds from the last onLayout, so the shadow lines up with the
            // child. Drawing before super.dispatchDraw keeps the child painted on top of it.
            int l = view.getLeft();
            int t = view.getTop();
            int r = view.getRight();
            int b = view.getBottom();
            canvas.drawRoundRect(l, t, r, b, cornerRadius, cornerRadius, mShadowPaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-766702598")) {
            surgeon.surgeon$dispatch("-766702598", new Object[]{this});
            return;
        }
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-860816990")) {
            surgeon.surgeon$dispatch("-860816990", new Object[]{this, changed, l, t, r, b});
            return;
        }
        //先让子控件在自己的位置上以自己期望的高度布局
        //根据自己的位置为自己安排一个固定位置
        View view = getChildAt(0);
        //按照中间点计算尺寸
        int selfWidth = getMeasuredWidth();
        int selfHeight = getMeasuredHeight();
        int childWidth = view.getMeasuredWidth();
        int childHeight = view.getMeasuredHeight();

        // Centres the child using integer halves. Self 300x100 and child 278x50 give left 11, top
        // 25, right 289 and bottom 75. An odd difference such as 301 minus 278 puts the extra
        // pixel on the right.
        view.layout((selfWidth - childWidth) / 2, (selfHeight - childHeight) / 2, (selfWidth + childWidth) / 2, (selfHeight + childHeight) / 2);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "77210480")) {
            surgeon.surgeon$dispatch("77210480", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }
        // View's default sizing gives the spec size for AT_MOST and EXACTLY, and the suggested
        // minimum size for UNSPECIFIED; these are the starting self sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //只能有一个子View
        if (getChildCount() != 1) {
            throw new IllegalStateException("子View只能有一个");
        }
        //自身的尺寸
        int selfWidth = getMeasuredWidth();
        int selfHeight = getMeasuredHeight();
        //自身宽度及模式,高度及模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        //获取子view
        View child = getChildAt(0);
        ViewGroup.LayoutParams childPram = child.getLayoutParams();
        // The cast holds because checkLayoutParams forces every child's params into this type.
        LayoutParams childLayoutPram = (LayoutParams) childPram;
        //获取实际应该有的值，最小和deltaLength一致
        int realPRadiusRight = (int) (Math.max(deltaLength, childLayoutPram.rightMargin) + 1);
        int realPRadiusLeft = (int) (Math.max(deltaLength, childLayoutPram.leftMargin) + 1);
        int realPRadiusTop = (int) (Math.max(deltaLength, childLayoutPram.topMargin) + 1);
        int realPRadiusBottom = (int) (Math.max(deltaLength, childLayoutPram.bottomMargin) + 1);
        // The width mode stays UNSPECIFIED only when this view's width spec is UNSPECIFIED. The
        // height mode stays EXACTLY for MATCH_PARENT and fixed heights.
        int childWidthSpec = MeasureSpec.UNSPECIFIED;
        int childHeigthSpec = MeasureSpec.EXACTLY;

        //根据不同的模式设定子view所占尺寸
        int childWidthSize;
        int childHeightSize;
        // When the parent gives no limit, the spec's own size is passed on as the child's size.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            childWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        }
        else {
            if (childLayoutPram.width == LayoutParams.MATCH_PARENT) {
                childWidthSpec = MeasureSpec.EXACTLY;
                // MATCH_PARENT fills the space left after both side gaps: self width 300 with 11
                // on each side gives an exact 278.
                childWidthSize = selfWidth  - realPRadiusLeft - realPRadiusRight;
            }
            else if (LayoutParams.WRAP_CONTENT == childLayoutPram.width) {
                // WRAP_CONTENT gets the same remaining space, but only as an upper bound.
                childWidthSpec = MeasureSpec.AT_MOST;
                childWidthSize = selfWidth  - realPRadiusLeft - realPRadiusRight;
            }
            else {
                childWidthSpec = MeasureSpec.EXACTLY;
                // A fixed width is passed through as is, without subtracting the gaps.
                childWidthSize = childLayoutPram.width;
            }
        }

        if (heightMode == MeasureSpec.UNSPECIFIED) {
            childHeightSize = MeasureSpec.getSize(heightMeasureSpec);
            childHeigthSpec = MeasureSpec.UNSPECIFIED;
        }
        else {
            if (childLayoutPram.height == LayoutParams.MATCH_PARENT) {
                childHeightSize = selfHeight  - realPRadiusTop - realPRadiusBottom;
            }
            else if (LayoutParams.WRAP_CONTENT == childLayoutPram.height) {
                childHeightSize = selfHeight  - realPRadiusTop - realPRadiusBottom;
                childHeigthSpec = MeasureSpec.AT_MOST;
            }
            else {
                childHeightSize = childLayoutPram.height;
            }
        }
        //创建子view的测量标准
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, childWidthSpec);

        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, childHeigthSpec);
        //对子view进行测量
        measureChild(child, childWidthMeasureSpec, childHeightMeasureSpec);

        //对孩子的尺寸进行变更
        widthMode = MeasureSpec.getMode(widthMeasureSpec);
        heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int childHeightWithBoundary = child.getMeasuredHeight();
        int childWidthWithBoundary = child.getMeasuredWidth();

        // When the parent gives only an upper bound, this view wraps the measured child plus both
        // gaps: 11 + 50 + 11 gives a height of 72.
        if (heightMode == MeasureSpec.AT_MOST) {
            selfHeight = realPRadiusTop + childHeightWithBoundary + realPRadiusBottom;
        }

        if (widthMode == MeasureSpec.AT_MOST) {
            selfWidth = realPRadiusRight + childWidthWithBoundary + realPRadiusLeft;
        }

        //控制最小
        if (selfWidth < childWidthWithBoundary + 2 * deltaLength) {
            selfWidth = (int) (childWidthWithBoundary + 2 * deltaLength);
        }

        if (selfHeight < childHeightWithBoundary + 2 * deltaLength) {
            selfHeight = (int) (childHeightWithBoundary + 2 * deltaLength);
        }

        // The size is stored again only when a value differs from what super.onMeasure set.
        if (selfHeight != getMeasuredHeight() || selfWidth != getMeasuredWidth()) {
            setMeasuredDimension(selfWidth, selfHeight);
        }

    }

    /**
     * Skips the redraw when the flag is unchanged; postInvalidate may be called from a thread
     * other than the UI thread.
     */
    public void setDrawShadow(boolean draw) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "218205771")) {
            surgeon.surgeon$dispatch("218205771", new Object[]{this, draw});
            return;
        }
        if (drawShadow == draw) {
            return;
        }
        drawShadow = draw;
        postInvalidate();
    }

    /**
     * Margin-carrying params type that checkLayoutParams requires, so onMeasure can read each
     * side's margin.
     */
    static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

}
