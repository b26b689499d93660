/*
 * Drawable resource ids, each a compile-time constant fixed to the value public.xml assigns the
 * name. Code passes them to resource lookups, and because Java inlines these constants, changing
 * one takes effect in callers only after they are rebuilt.
 */
package app.resources;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DrawableIds {

    /**
     * arrowExpanded and arrowCollapsed have ids apart from collapseArrow and expandArrow below, so
     * the two pairs name different drawables.
     */
    public static final int arrowExpanded = 0x7f08060a;
    public static final int arrowCollapsed = 0x7f080609;
    public static final int serverRadioButtonIcon = 0x7f080628;
    public static final int collapseArrow = 0x7f080610;
    public static final int expandArrow = 0x7f080613;
    public static final int radioButtonBackground = 0x7f080624;
    public static final int e = 0x7f080612;
    public static final int d = 0x7f080611;
    public static final int C = 0x7f080608;
    public static final int guideTitle = 0x7f080616;
    public static final int guideAction = 0x7f080615;
    public static final int clientViewBackground = 0x7f08060f;
    /**
     * The down and up arrows are a third pair, again with ids of their own.
     */
    public static final int arrow_down = 0x7f08060b;
    public static final int arrow_up = 0x7f08060c;
    public static final int newimg_empty = 0x7f08061c;
    public static final int image_placeholder = 0x7f080619;
    public static final int menuBackground = 0x7f08061b;
    public static final int selectTypeRangeIcon = 0x7f080626;
    public static final int selectTypeCountIcon = 0x7f080625;
    public static final int q = 0x7f080622;
    public static final int r = 0x7f080623;
    public static final int p = 0x7f08061e;
    /**
     * The subscribe and unsubscribe labels are two resources, one per state.
     */
    public static final int bid_list_icon_label_unsubscribe = 0x7f08060e;
    public static final int bid_list_icon_label_subscribe = 0x7f08060d;
    public static final int ic_select_type_and = 0x7f080617;
    public static final int ic_select_type_or = 0x7f080618;
    public static final int gameIconPlaceholder = 0x7f080614;
    /**
     * Android, iOS and all each have a separate icon id.
     */
    public static final int platformAndroid = 0x7f080620;
    public static final int platformIos = 0x7f080621;
    public static final int platformAll = 0x7f08061f;
    /**
     * The selected and normal drawables are separate ids.
     */
    public static final int selectedDrawableId = 0x7f080627;
    public static final int normalDrawableId = 0x7f08061d;
    public static final int tipsDot = 0x7f080629;
    public static final int toolbarBack = 0x7f08062a;
    public static final int load_failed_image = 0x7f08061a;

    private DrawableIds() {
    }
}
