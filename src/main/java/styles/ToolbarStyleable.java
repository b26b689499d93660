package styles;

/**
 * Resource ids (styleable arrays and indexes); values fixed in res/values/public.xml.
 */
public final class ToolbarStyleable {

    public static final int[] ButtonView = {0x7f040271, 0x7f040272, 0x7f040273, 0x7f040274};
    public static final int ButtonView_circle = 0;
    public static final int ButtonView_cornerRadius = 1;
    public static final int ButtonView_borderWidth = 2;
    public static final int ButtonView_borderColor = 3;

    private ToolbarStyleable() {
    }
}
