package res;

/**
 * Resource ids (dimension ids); values fixed in res/values/public.xml.
 */
public final class DimenRes {

    public static final int notice_bar_padding_h = 0x7f08065b;
    public static final int notice_bar_padding_v = 0x7f08065c;
    public static final int notice_bar_min_height = 0x7f08065a;
    public static final int countDownBlockHeightLarge = 0x7f08063c;
    public static final int countDownTextSizeNormal = 0x7f080653;
    public static final int countDownTextSizeLarge = 0x7f080652;
    public static final int countDownTextSizeSmall = 0x7f080654;
    public static final int countDownTextSizeTiny = 0x7f080655;
    public static final int countDownSeparatorSymbolMinSize = 0x7f080651;
    public static final int countDownElementGapText = 0x7f08064d;
    public static final int countDownElementGap = 0x7f08064c;
    public static final int countDownBlockWidthNormal = 0x7f08064a;
    public static final int countDownBlockWidthLarge = 0x7f080646;
    public static final int countDownBlockWidthSmall = 0x7f08064b;
    public static final int countDownBlockWidthMsNormal = 0x7f080648;
    public static final int countDownBlockWidthMsLarge = 0x7f080647;
    public static final int countDownBlockWidthMsSmall = 0x7f080649;
    public static final int countDownBlockPaddingTopNormal = 0x7f080641;
    public static final int countDownBlockPaddingTopLarge = 0x7f080640;
    public static final int countDownBlockPaddingTopSmall = 0x7f080642;
    public static final int countDownBlockPaddingBottomNormal = 0x7f08063e;
    public static final int countDownBlockPaddingBottomLarge = 0x7f08063d;
    public static final int countDownBlockPaddingBottomSmall = 0x7f08063f;
    public static final int countDownBlockRadiusNormal = 0x7f080644;
    public static final int countDownBlockRadiusLarge = 0x7f080643;
    public static final int countDownBlockRadiusSmall = 0x7f080645;
    public static final int countDownGrowablePaddingHNormal = 0x7f08064f;
    public static final int countDownGrowablePaddingHLarge = 0x7f08064e;
    public static final int countDownGrowablePaddingHSmall = 0x7f080650;
    public static final int footer_button_height = 0x7f080656;
    public static final int footer_button_padding_horizontal = 0x7f080657;
    public static final int footer_button_padding_vertical = 0x7f080658;
    public static final int footer_button_spacing = 0x7f080659;

    private DimenRes() {
    }
}
