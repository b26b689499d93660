/*
 * Pairs each styleable attribute array with index constants. An index is the position of its
 * attribute in the array declared before it, and a TypedArray obtained with that array is read at
 * that position. Arrays and indexes must stay in step: reordering an array without its indexes
 * makes reads return another attribute's value.
 */
package keyboard;

/**
 * Resource ids (styleable arrays and indexes); values fixed in res/values/public.xml.
 */
public final class StyleableIds {

    /**
     * Ten entries, read at indexes 0 to 9 in the order listed. For example,
     * GradientTextView_bgColor = 9 reads the last entry, and an index of 10 or more would be out
     * of range.
     */
    public static final int[] GradientTextView = {0x7f040253, 0x7f040254, 0x7f040255, 0x7f040256, 0x7f040257, 0x7f040258, 0x7f040259, 0x7f04025a, 0x7f04025b, 0x7f04025c};
    public static final int GradientTextView_colors = 0;
    public static final int GradientTextView_positions = 1;
    public static final int GradientTextView_angle = 2;
    public static final int GradientTextView_tileMode = 3;
    public static final int GradientTextView_enableAnim = 4;
    public static final int GradientTextView_animDuration = 5;
    public static final int GradientTextView_animStartDelay = 6;
    public static final int GradientTextView_animRepeat = 7;
    public static final int GradientTextView_animAngle = 8;
    public static final int GradientTextView_bgColor = 9;
    public static final int[] ratioLayout = {0x7f04025d, 0x7f04025e};
    public static final int ratioLayoutWidthHeightRatio = 0;
    public static final int ratioLayoutHeightWidthRatio = 1;
    public static final int[] MaxLinearLayout = {0x7f040212};
    public static final int MaxLinearLayout_maxHeight = 0;
    /**
     * The first entry has the same value as the single entry of MaxLinearLayout and
     * MaxHeightScrollView, so all three read that attribute at index 0. The index constants below
     * are listed out of order but still name positions 1, 2 and 0.
     */
    public static final int[] MaxHeightLayout = {0x7f040212, 0x7f04025f, 0x7f040260};
    public static final int MaxHeightLayout_maxHeightRatio = 1;
    public static final int MaxHeightLayout_minHeightRatio = 2;
    public static final int MaxHeightLayout_maxHeight = 0;
    public static final int[] NestedRefreshLayout = {0x7f040261};
    public static final int NestedRefreshLayout_pullToRefresh = 0;
    public static final int[] RecyclerTabLayout = {0x7f040221, 0x7f040262, 0x7f040263, 0x7f040264, 0x7f040265, 0x7f040266, 0x7f040267, 0x7f040268, 0x7f040269};
    public static final int RecyclerTabLayout_indicatorMarginLeft = 1;
    public static final int RecyclerTabLayout_indicatorMarginRight = 2;
    public static final int RecyclerTabLayout_indicatorMarginTop = 3;
    public static final int RecyclerTabLayout_indicatorMarginBottom = 4;
    public static final int RecyclerTabLayout_indicatorDrawable = 0;
    public static final int RecyclerTabLayout_moreMaskWidth = 5;
    public static final int RecyclerTabLayout_moreMaskMarginTop = 6;
    public static final int RecyclerTabLayout_moreMaskMarginBottom = 7;
    public static final int RecyclerTabLayout_moreMaskDrawable = 8;
    public static final int[] MaxHeightScrollView = {0x7f040212};
    public static final int MaxHeightScrollView_maxHeight = 0;

    private StyleableIds() {
    }
}
