/*
 * View resource ids kept as inlined int constants. Some values are shared with other id classes in
 * the program.
 */
package res;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class IdRes2 {

    public static final int gameImage = 0x7f0a0dcf;
    public static final int titleText = 0x7f0a0c96;
    public static final int descText = 0x7f0a0dce;
    public static final int accountTitleText = 0x7f0a0dca;
    public static final int priceText = 0x7f0a0c80;
    public static final int cancelButton = 0x7f0a0b84;
    public static final int confirmButton = 0x7f0a0a3a;
    public static final int bubbleClose = 0x7f0a0dcc;
    public static final int bubbleImage = 0x7f0a0dcd;
    /**
     * These four ids form one group and are read from the same layout family as vallaVanHighlight
     * in ColorRes2.
     */
    public static final int vallaVanContent = 0x7f0a0dda;
    public static final int vallaVanAction = 0x7f0a0dd8;
    public static final int vallaVanCountdown = 0x7f0a0ddb;
    public static final int vallaVanClose = 0x7f0a0dd9;
    public static final int iv_hot = 0x7f0a0dd0;
    /**
     * This value is the same as DialogViewIds.tv_title and ViewIds.tv_title, so all three names
     * refer to one view id.
     */
    public static final int tv_title = 0x7f0a0ae4;
    public static final int lottie_icon = 0x7f0a0dd1;
    public static final int bottom_navigation_badge = 0x7f0a0dcb;
    /**
     * The six soldInfo ids go together, and their values are consecutive apart from the title.
     */
    public static final int soldInfoItemImage = 0x7f0a0dd4;
    public static final int soldInfoTitle = 0x7f0a0dd7;
    public static final int soldInfoFirstPromotion = 0x7f0a0dd3;
    public static final int soldInfoSecondPromotion = 0x7f0a0dd5;
    public static final int soldInfoSell = 0x7f0a0dd6;
    public static final int soldInfoClose = 0x7f0a0dd2;

    private IdRes2() {
    }
}
