package app.resources;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DrawableIds {

    public static final int arrowExpanded = 0x7f07030a;
    public static final int arrowCollapsed = 0x7f070309;
    public static final int serverRadioButtonIcon = 0x7f070328;
    public static final int collapseArrow = 0x7f070310;
    public static final int expandArrow = 0x7f070313;
    public static final int radioButtonBackground = 0x7f070324;
    public static final int e = 0x7f070312;
    public static final int d = 0x7f070311;
    public static final int C = 0x7f070308;
    public static final int guideTitle = 0x7f070316;
    public static final int guideAction = 0x7f070315;
    public static final int clientViewBackground = 0x7f07030f;
    public static final int arrow_down = 0x7f07030b;
    public static final int arrow_up = 0x7f07030c;
    public static final int newimg_empty = 0x7f07031c;
    public static final int image_placeholder = 0x7f070319;
    public static final int menuBackground = 0x7f07031b;
    public static final int selectTypeRangeIcon = 0x7f070326;
    public static final int selectTypeCountIcon = 0x7f070325;
    public static final int q = 0x7f070322;
    public static final int r = 0x7f070323;
    public static final int p = 0x7f07031e;
    public static final int bid_list_icon_label_unsubscribe = 0x7f07030e;
    public static final int bid_list_icon_label_subscribe = 0x7f07030d;
    public static final int ic_select_type_and = 0x7f070317;
    public static final int ic_select_type_or = 0x7f070318;
    public static final int gameIconPlaceholder = 0x7f070314;
    public static final int platformAndroid = 0x7f070320;
    public static final int platformIos = 0x7f070321;
    public static final int platformAll = 0x7f07031f;
    public static final int selectedDrawableId = 0x7f070327;
    public static final int normalDrawableId = 0x7f07031d;
    public static final int tipsDot = 0x7f070329;
    public static final int toolbarBack = 0x7f07032a;
    public static final int load_failed_image = 0x7f07031a;

    private DrawableIds() {
    }
}
