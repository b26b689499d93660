/*
 * Constant int ids of colour resources used for primary, background, text, border and disabled
 * states. Each value is a compile-time constant copied into the code that uses it.
 */
package uires;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class ColorRes2 {

    public static final int colorPrimary = 0x7f060572;
    public static final int colorBgDefault = 0x7f06059b;
    public static final int colorTextPrimary = 0x7f060518;
    public static final int colorBorderDefault = 0x7f06059c;
    public static final int colorDisableBg = 0x7f06059d;
    public static final int colorTextDisabled = 0x7f06059e;

    private ColorRes2() {
    }
}
