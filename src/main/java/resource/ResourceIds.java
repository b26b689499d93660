/*
 * A styleable array and the indexes into it. Index 0 selects 0x7f04026b, the first entry, and each
 * later index selects the next entry.
 */
package resource;

/**
 * Resource ids (styleable arrays and indexes); values fixed in res/values/public.xml.
 */
public final class ResourceIds {

    /**
     * The ids are in ascending order, as obtainStyledAttributes expects, so an inserted attribute
     * must keep that order and renumber the indexes.
     */
    public static final int[] RoundRelativeLayout = {0x7f04026b, 0x7f04026c, 0x7f04026d, 0x7f04026e, 0x7f04026f};
    public static final int RoundRelativeLayout_radius = 0;
    public static final int RoundRelativeLayout_topLeftRadius = 1;
    public static final int RoundRelativeLayout_topRightRadius = 2;
    public static final int RoundRelativeLayout_bottomLeftRadius = 3;
    public static final int RoundRelativeLayout_bottomRightRadius = 4;

    private ResourceIds() {
    }
}
