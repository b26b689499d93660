/*
 * Drawable resource ids kept as inlined int constants. The rating icons come in parallel sets, and
 * each set has one id for each of the three levels.
 */
package res;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DrawableRes2 {

    public static final int selectedBackground = 0x7f080698;
    public static final int normalBackground = 0x7f080696;
    /**
     * Each level has a selected id here, an unselected id below, and a finished image further
     * down, so code that switches on level and state must pick from the matching set.
     */
    public static final int ic_dissatisfied_selected = 0x7f08068d;
    public static final int ic_ordinary_selected = 0x7f08068f;
    public static final int ic_satisfied_selected = 0x7f080691;
    public static final int ic_dissatisfied_unselected = 0x7f08068e;
    public static final int ic_ordinary_unselected = 0x7f080690;
    public static final int ic_satisfied_unselected = 0x7f080692;
    public static final int switch_thumb = 0x7f080699;
    public static final int img_dissatisfied_finished = 0x7f080693;
    public static final int img_ordinary_finished = 0x7f080694;
    public static final int img_satisfied_finished = 0x7f080695;
    /**
     * From here on, the ids do not belong to the rating sets.
     */
    public static final int goodsPlaceholder = 0x7f08064f;
    public static final int promoBackground = 0x7f080697;
    public static final int liveIcon = 0x7f08063e;
    public static final int safeBuyTagBackground = 0x7f080644;

    private DrawableRes2() {
    }
}
