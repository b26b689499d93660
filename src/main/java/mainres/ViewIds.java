/*
 * Plain int constants, one per view id; as compile-time constants Java inlines them into callers,
 * so a changed value takes effect only after callers are recompiled.
 */
package mainres;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ViewIds {

    public static final int searchLayout = 0x7f0a0ccc;
    public static final int floatBall = 0x7f0a0d26;
    public static final int shortcutContainer = 0x7f0a0da4;
    public static final int searchText = 0x7f0a0da3;
    public static final int topImage = 0x7f0a0da7;
    public static final int sloganImage = 0x7f0a0da5;
    public static final int searchButton = 0x7f0a0d79;
    public static final int homeRecycler = 0x7f0a0da2;
    public static final int topBar = 0x7f0a0da6;

    private ViewIds() {
    }
}
