package app.res;

/**
 * Resource ids (dimension ids); values fixed in res/values/public.xml.
 */
public final class DimensionRes {

    public static final int SELECTOR_WIDTH = 0x7f080618;
    public static final int SELECTOR_HEIGHT = 0x7f080615;
    public static final int SELECTOR_RADIUS = 0x7f080616;
    public static final int SELECTOR_TEXT_SIZE = 0x7f080617;
    public static final int SELECTOR_BORDER_WIDTH = 0x7f080614;
    public static final int STEPPER_HEIGHT = 0x7f08061a;
    public static final int STEPPER_BTN_SIZE = 0x7f080619;
    public static final int STEPPER_VALUE_WIDTH = 0x7f08061c;
    public static final int STEPPER_RADIUS = 0x7f08061b;

    private DimensionRes() {
    }
}
