package app.resources;

/**
 * Resource ids (styleable arrays and indexes); values fixed in res/values/public.xml.
 */
public final class StyleableRes {

    public static final int[] MultiLineChartView = {0x7f010200, 0x7f010201, 0x7f010202, 0x7f010203, 0x7f010204, 0x7f010205, 0x7f010206, 0x7f010207, 0x7f010208, 0x7f010209, 0x7f01020a, 0x7f01020b, 0x7f01020c, 0x7f01020d, 0x7f01020e, 0x7f01020f, 0x7f010210, 0x7f010211};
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
    public static final int[] MaxHeightRecyclerView = {0x7f010212};
    public static final int MaxHeightRecyclerView_maxHeight = 0;
    public static final int[] DoubleLineTextRadioButton = {0x7f010213, 0x7f010214};
    public static final int DoubleLineTextRadioButton_titleText = 0;
    public static final int DoubleLineTextRadioButton_subTitleText = 1;
    public static final int[] CompoundTextView = {0x7f010215, 0x7f010216, 0x7f010217};
    public static final int CompoundTextView_startIcon = 0;
    public static final int CompoundTextView_iconPadding = 1;
    public static final int CompoundTextView_iconSize = 2;
    public static final int[] i0 = {0x7f010218, 0x7f010219};
    public static final int k0 = 0;
    public static final int j0 = 1;
    public static final int[] GameSelectIndexBar = {0x7f01021a, 0x7f01021b, 0x7f01021c, 0x7f01021d, 0x7f01021e, 0x7f01021f, 0x7f010220, 0x7f010221};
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
