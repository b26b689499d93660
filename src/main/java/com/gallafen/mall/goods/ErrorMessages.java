/*
 * Republishes the R styleable arrays and attribute indexes for the dashed line, promotion area and
 * bargain snatch widgets, so their code can read them from this class.
 */
package com.gallafen.mall.goods;

import com.gallafen.mall.R;

/**
 * Styleable arrays and indexes of the goods card widgets (declared in res/values/attrs_R.xml).
 */
public final class ErrorMessages {

    /**
     * The array fields refer to R's own arrays, not copies; each index field is a position in its
     * array for reading a TypedArray.
     */
    public static final int[] DashedLineView = R.styleable.DashedLineView;
    public static final int DashedLineView_lineColor = R.styleable.DashedLineView_lineColor;
    public static final int DashedLineView_lineWidth = R.styleable.DashedLineView_lineWidth;
    public static final int DashedLineView_dashGap = R.styleable.DashedLineView_dashGap;
    public static final int DashedLineView_dashLength = R.styleable.DashedLineView_dashLength;
    public static final int[] PromotionAreaView = R.styleable.PromotionAreaView;
    public static final int PromotionAreaView_labelAutoFit = R.styleable.PromotionAreaView_labelAutoFit;
    public static final int[] BargainSnatchView = R.styleable.BargainSnatchView;
    public static final int BargainSnatchView_mode = R.styleable.BargainSnatchView_mode;

    private ErrorMessages() {
    }
}
