/*
 * Dimension ids as int constants matching public.xml for the selector and stepper sizes named
 * here, with values distinct from those in DimenRes and Dimens.
 */
package app.res;

/**
 * Resource ids (dimension ids); values fixed in res/values/public.xml.
 */
public final class DimensionRes {

    public static final int SELECTOR_WIDTH = 0x7f070618;
    public static final int SELECTOR_HEIGHT = 0x7f070615;
    public static final int SELECTOR_RADIUS = 0x7f070616;
    public static final int SELECTOR_TEXT_SIZE = 0x7f070617;
    public static final int SELECTOR_BORDER_WIDTH = 0x7f070614;
    public static final int STEPPER_HEIGHT = 0x7f07061a;
    public static final int STEPPER_BTN_SIZE = 0x7f070619;
    public static final int STEPPER_VALUE_WIDTH = 0x7f07061c;
    public static final int STEPPER_RADIUS = 0x7f07061b;

    private DimensionRes() {
    }
}
