package yj;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ToolbarIds {

    public static final int ivIcon = 0x7f0a0a06;
    public static final int tvTitle = 0x7f0a0ae4;
    public static final int tvSubTitle = 0x7f0a0aee;
    public static final int btnRetry = 0x7f0a0e8c;

    private ToolbarIds() {
    }
}
