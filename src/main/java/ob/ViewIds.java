package ob;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ViewIds {

    public static final int custom_top_bar = 0x7f0a0db4;
    public static final int refreshLayout = 0x7f0a0a92;
    public static final int uc_web_view = 0x7f0a0db5;
    public static final int browser_layout_state = 0x7f0a0db3;

    private ViewIds() {
    }
}
