package res;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DrawableRes2 {

    public static final int selectedBackground = 0x7f070398;
    public static final int normalBackground = 0x7f070396;
    public static final int ic_dissatisfied_selected = 0x7f07038d;
    public static final int ic_ordinary_selected = 0x7f07038f;
    public static final int ic_satisfied_selected = 0x7f070391;
    public static final int ic_dissatisfied_unselected = 0x7f07038e;
    public static final int ic_ordinary_unselected = 0x7f070390;
    public static final int ic_satisfied_unselected = 0x7f070392;
    public static final int switch_thumb = 0x7f070399;
    public static final int img_dissatisfied_finished = 0x7f070393;
    public static final int img_ordinary_finished = 0x7f070394;
    public static final int img_satisfied_finished = 0x7f070395;
    public static final int goodsPlaceholder = 0x7f07034f;
    public static final int promoBackground = 0x7f070397;
    public static final int liveIcon = 0x7f07033e;
    public static final int safeBuyTagBackground = 0x7f070344;

    private DrawableRes2() {
    }
}
