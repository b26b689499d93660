package styles;

/**
 * Resource ids (styleable arrays and indexes); values fixed in res/values/public.xml.
 */
public final class ToolbarStyleable {

    public static final int[] ButtonView = {0x7f010271, 0x7f010272, 0x7f010273, 0x7f010274};
    public static final int ButtonView_circle = 0;
    public static final int ButtonView_cornerRadius = 1;
    public static final int ButtonView_borderWidth = 2;
    public static final int ButtonView_borderColor = 3;

    private ToolbarStyleable() {
    }
}
