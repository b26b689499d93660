/*
 * View resource ids kept as inlined int constants. Several values repeat in other id classes,
 * where they refer to the same views under other names.
 */
package resources;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class DialogViewIds {

    public static final int iv_selected_pic = 0x7f0a0e35;
    public static final int iv_selected_pic_delete = 0x7f0a0e36;
    /**
     * Same value as IdRes2.tv_title and ViewIds.tv_title.
     */
    public static final int tv_title = 0x7f0a0ae4;
    public static final int iv_delete = 0x7f0a0e34;
    public static final int button_preview = 0x7f0a0e2e;
    public static final int button_apply = 0x7f0a0e2d;
    public static final int layout_selected = 0x7f0a0e3c;
    public static final int rv_selected = 0x7f0a0e40;
    /**
     * Same value as res.ToolbarIds.container.
     */
    public static final int container = 0x7f0a0a3c;
    public static final int empty_view = 0x7f0a0e30;
    public static final int original_layout = 0x7f0a0e3e;
    public static final int original = 0x7f0a0e3d;
    /**
     * Same value as resource.ToolbarIds.btnClose.
     */
    public static final int btn_close = 0x7f0a0e25;
    public static final int view_albums_selected_bg = 0x7f0a0e47;
    public static final int iv_arrow_down = 0x7f0a0e33;
    public static final int toolbar = 0x7f0a0a05;
    public static final int layout_album_title = 0x7f0a0e37;
    /**
     * These two ids are declared in the class like the view ids around them.
     */
    public static final int thumbnailTagId = 0x7f0a0e42;
    public static final int dataTagId = 0x7f0a0e2f;
    public static final int layout_default_header = 0x7f0a0e38;
    public static final int layout_matisse_header2 = 0x7f0a0e39;
    public static final int header_back = 0x7f0a0e31;
    public static final int pic_header_back = 0x7f0a0e3f;
    public static final int layout_mode1 = 0x7f0a0e3a;
    /**
     * Same value as ViewIds.tv_desc.
     */
    public static final int tv_desc = 0x7f0a0e43;
    public static final int layout_mode2 = 0x7f0a0e3b;
    public static final int tv_report = 0x7f0a0e44;
    public static final int tv_seller = 0x7f0a0e46;
    public static final int view_touch = 0x7f0a0e48;
    public static final int tv_save = 0x7f0a0e45;
    public static final int btn_cancel = 0x7f0a0e2c;
    /**
     * The last three ids are declared after the button ids, and their values do not follow the run
     * above.
     */
    public static final int image = 0x7f0a0b93;
    public static final int img_progress_bar = 0x7f0a0e32;
    public static final int tag_img_url = 0x7f0a0e41;

    private DialogViewIds() {
    }
}
