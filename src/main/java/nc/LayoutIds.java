/*
 * Layout ids as compile-time int constants, which Java inlines into each caller, so a changed
 * value reaches callers only when they are recompiled.
 */
package nc;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class LayoutIds {

    public static final int checkListDialog = 0x7f0d061b;
    public static final int refundReasonItem = 0x7f0d0620;
    public static final int max_height_flex_container = 0x7f0d061f;
    public static final int view_loop_banner = 0x7f0d0622;
    public static final int search_edit_text_view = 0x7f0d0621;
    public static final int loading_view = 0x7f0d061e;
    public static final int error_view = 0x7f0d061d;
    public static final int empty_view = 0x7f0d061c;
    /**
     * Its id lies outside the 0x7f0d061b to 0x7f0d0622 run of the other entries.
     */
    public static final int returnAppLayout = 0x7f0d0780;

    private LayoutIds() {
    }
}
