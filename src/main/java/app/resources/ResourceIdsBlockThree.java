package app.resources;

// Resource identifiers; each constant is named after the value it holds.
public final class ResourceIdsBlockThree {
    /**
     * Values span 2131951871 to 2131952531, above every value in both other classes.
     */
    public static final int ID_2131951871;
    public static final int ID_2131952530;
    public static final int ID_2131952531;

    static {
        ID_2131951871 = 2131951871;
        ID_2131952530 = 2131952530;
        ID_2131952531 = 2131952531;
    }

    // names that the callers read
    public static final int dialogTheme = 0x7f130501;
    public static final int dialogAnimation = 0x7f130500;
}
