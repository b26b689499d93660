package resources;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class DialogLayoutIds {

    public static final int fragment_matisse = 0x7f0d0654;
    public static final int yc_item_selected_pic = 0x7f0d0655;
    public static final int dialog_save_image = 0x7f0d0653;
    public static final int yc_view_image_preview_item = 0x7f0d0656;

    private DialogLayoutIds() {
    }
}
