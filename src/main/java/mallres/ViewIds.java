package mallres;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ViewIds {

    public static final int tvContent = 0x7f0a0c9e;
    public static final int ivSelected = 0x7f0a0da8;
    public static final int tabLayout = 0x7f0a0da9;

    private ViewIds() {
    }
}
