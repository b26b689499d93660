package app.res;

/**
 * Resource ids (styleable arrays and indexes); values fixed in res/values/public.xml.
 */
public final class Styleables {

    public static final int[] CapsuleTabs = {0x7f040248};
    public static final int CapsuleTabs_capsuleType = 0;
    public static final int[] JymSwitch = {0x7f040249};
    public static final int JymSwitch_jym_jymSwitchSize = 0;
    public static final int[] CheckBox = {0x7f04024a};
    public static final int CheckBox_showLabel = 0;

    private Styleables() {
    }
}
