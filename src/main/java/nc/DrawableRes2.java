package nc;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DrawableRes2 {

    public static final int icSelected = 0x7f070380;
    public static final int icUnselected = 0x7f070381;
    public static final int selected = 0x7f070382;
    public static final int unselected = 0x7f070383;
    public static final int baiduAppIcon = 0x7f07037f;

    private DrawableRes2() {
    }
}
