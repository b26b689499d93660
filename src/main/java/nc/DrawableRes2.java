package nc;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DrawableRes2 {

    public static final int icSelected = 0x7f080680;
    public static final int icUnselected = 0x7f080681;
    public static final int selected = 0x7f080682;
    public static final int unselected = 0x7f080683;
    public static final int baiduAppIcon = 0x7f08067f;

    private DrawableRes2() {
    }
}
