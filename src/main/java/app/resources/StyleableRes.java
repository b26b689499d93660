/*
 * Styleable attribute arrays with their index constants, pinned in public.xml. A view passes an
 * array to obtainStyledAttributes and reads the returned TypedArray at the matching index, so each
 * index must equal its attribute's position in the array.
 */
package app.resources;

/**
 * Resource ids (styleable arrays and indexes); values fixed in res/values/public.xml.
 */
public final class StyleableRes {

    /**
     * Eighteen attributes, indexed 0 to 17 in array order: MultiLineChartView_xAxisVisible is 0
     * and reads the first element, and MultiLineChartView_gridWidth is 17 and reads the last.
     * Reordering the array without renumbering the indexes would make each read return another
     * attribute.
     */
    public static final int[] MultiLineChartView = {0x7f040200, 0x7f040201, 0x7f040202, 0x7f040203, 0x7f040204, 0x7f040205, 0x7f040206, 0x7f040207, 0x7f040208, 0x7f040209, 0x7f04020a, 0x7f04020b, 0x7f04020c, 0x7f04020d, 0x7f04020e, 0x7f04020f, 0x7f040210, 0x7f040211};
    public static final int MultiLineChartView_xAxisVisible = 0;
    public static final int MultiLineChartView_xAxisTextColor = 1;
    public static final int MultiLineChartView_xAxisTextSize = 2;
    public static final int MultiLineChartView_xAxisLineColor = 3;
    public static final int MultiLineChartView_yAxisVisible = 4;
    public static final int MultiLineChartView_yAxisTextColor = 5;
    public static final int MultiLineChartView_yAxisTextSize = 6;
    public static final int MultiLineChartView_yAxisLineColor = 7;
    public static final int MultiLineChartView_gridLineCount = 8;
    public static final int MultiLineChartView_xLabelSpacing = 9;
    public static final int MultiLineChartView_yLabelSpacing = 10;
    public static final int MultiLineChartView_minLeftPadding = 11;
    public static final int MultiLineChartView_minTopPadding = 12;
    public static final int MultiLineChartView_minRightPadding = 13;
    public static final int MultiLineChartView_minBottomPadding = 14;
    public static final int MultiLineChartView_gridVisible = 15;
    public static final int MultiLineChartView_gridColor = 16;
    public static final int MultiLineChartView_gridWidth = 17;
    /**
     * A one-element array, so its only index is 0.
     */
    public static final int[] MaxHeightRecyclerView = {0x7f040212};
    public static final int MaxHeightRecyclerView_maxHeight = 0;
    /**
     * titleText reads the first element and subTitleText reads the second.
     */
    public static final int[] DoubleLineTextRadioButton = {0x7f040213, 0x7f040214};
    public static final int DoubleLineTextRadioButton_titleText = 0;
    public static final int DoubleLineTextRadioButton_subTitleText = 1;
    /**
     * Three attributes; iconSize at index 2 reads the last of them.
     */
    public static final int[] CompoundTextView = {0x7f040215, 0x7f040216, 0x7f040217};
    public static final int CompoundTextView_startIcon = 0;
    public static final int CompoundTextView_iconPadding = 1;
    public static final int CompoundTextView_iconSize = 2;
    public static final int[] i0 = {0x7f040218, 0x7f040219};
    public static final int k0 = 0;
    public static final int j0 = 1;
    /**
     * Eight attributes, indexed 0 to 7, with indicatorDrawable at 7 reading the last element.
     * Adding an attribute means appending it to the array and using index 8.
     */
    public static final int[] GameSelectIndexBar = {0x7f04021a, 0x7f04021b, 0x7f04021c, 0x7f04021d, 0x7f04021e, 0x7f04021f, 0x7f040220, 0x7f040221};
    public static final int GameSelectIndexBar_normalColor = 0;
    public static final int GameSelectIndexBar_focusColor = 1;
    public static final int GameSelectIndexBar_selectedColor = 2;
    public static final int GameSelectIndexBar_normalTextSize = 3;
    public static final int GameSelectIndexBar_focusTextSize = 4;
    public static final int GameSelectIndexBar_spacing = 5;
    public static final int GameSelectIndexBar_iconMargin = 6;
    public static final int GameSelectIndexBar_indicatorDrawable = 7;

    private StyleableRes() {
    }
}
