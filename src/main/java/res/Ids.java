package res;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class Ids {

    public static final int tvTagGroupFlex = 0x7f0a0ddf;
    public static final int tvMoreText = 0x7f0a0dde;
    public static final int ivMoreArrow = 0x7f0a0ddc;
    public static final int textView = 0x7f0a0ad9;
    public static final int tabTitleText = 0x7f0a0ddd;

    private Ids() {
    }
}
