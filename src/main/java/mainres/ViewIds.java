package mainres;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ViewIds {

    public static final int searchLayout = 0x7f0a0ccb;
    public static final int floatBall = 0x7f0a0d25;
    public static final int shortcutContainer = 0x7f0a0da0;
    public static final int searchText = 0x7f0a0d9f;
    public static final int topImage = 0x7f0a0da3;
    public static final int sloganImage = 0x7f0a0da1;
    public static final int searchButton = 0x7f0a0d75;
    public static final int homeRecycler = 0x7f0a0d9e;
    public static final int topBar = 0x7f0a0da2;

    private ViewIds() {
    }
}
