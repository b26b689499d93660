/*
 * Dimension resource ids kept as inlined int constants, grouped by name prefix rather than sorted
 * by value. Moving a declaration changes nothing, but any edited value must still match the
 * resource table.
 */
package res;

/**
 * Resource ids (dimension ids); values fixed in res/values/public.xml.
 */
public final class DimenRes {

    /**
     * These three notice-bar ids are declared in a different order from their values, so their
     * position here says nothing about the ids.
     */
    public static final int notice_bar_padding_h = 0x7f07065b;
    public static final int notice_bar_padding_v = 0x7f07065c;
    public static final int notice_bar_min_height = 0x7f07065a;
    /**
     * This is the only block-height id in the class; no Normal or Small height appears here.
     */
    public static final int countDownBlockHeightLarge = 0x7f07063c;
    public static final int countDownTextSizeNormal = 0x7f070653;
    public static final int countDownTextSizeLarge = 0x7f070652;
    public static final int countDownTextSizeSmall = 0x7f070654;
    /**
     * Tiny appears only for the text size; the width, padding and radius groups below have Normal,
     * Large and Small only.
     */
    public static final int countDownTextSizeTiny = 0x7f070655;
    public static final int countDownSeparatorSymbolMinSize = 0x7f070651;
    public static final int countDownElementGapText = 0x7f07064d;
    public static final int countDownElementGap = 0x7f07064c;
    public static final int countDownBlockWidthNormal = 0x7f07064a;
    public static final int countDownBlockWidthLarge = 0x7f070646;
    public static final int countDownBlockWidthSmall = 0x7f07064b;
    /**
     * The Ms width ids form their own Normal/Large/Small set, separate from the plain widths
     * above, so each size needs the matching constant from the correct set.
     */
    public static final int countDownBlockWidthMsNormal = 0x7f070648;
    public static final int countDownBlockWidthMsLarge = 0x7f070647;
    public static final int countDownBlockWidthMsSmall = 0x7f070649;
    public static final int countDownBlockPaddingTopNormal = 0x7f070641;
    public static final int countDownBlockPaddingTopLarge = 0x7f070640;
    public static final int countDownBlockPaddingTopSmall = 0x7f070642;
    public static final int countDownBlockPaddingBottomNormal = 0x7f07063e;
    public static final int countDownBlockPaddingBottomLarge = 0x7f07063d;
    public static final int countDownBlockPaddingBottomSmall = 0x7f07063f;
    public static final int countDownBlockRadiusNormal = 0x7f070644;
    public static final int countDownBlockRadiusLarge = 0x7f070643;
    public static final int countDownBlockRadiusSmall = 0x7f070645;
    public static final int countDownGrowablePaddingHNormal = 0x7f07064f;
    public static final int countDownGrowablePaddingHLarge = 0x7f07064e;
    public static final int countDownGrowablePaddingHSmall = 0x7f070650;
    /**
     * The footer button ids close the class and share no names with the count-down group above.
     */
    public static final int footer_button_height = 0x7f070656;
    public static final int footer_button_padding_horizontal = 0x7f070657;
    public static final int footer_button_padding_vertical = 0x7f070658;
    public static final int footer_button_spacing = 0x7f070659;

    private DimenRes() {
    }
}
