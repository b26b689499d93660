/*
 * Drawable ids as int constants matching public.xml; the values differ from aa.Drawables and the
 * app.remote drawable ids, so none names another class's drawable.
 */
package app.res;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class Drawables {

    public static final int jym_toast_success = 0x7f080606;
    public static final int jym_toast_fail = 0x7f080605;
    public static final int jym_toast_warning = 0x7f080607;
    public static final int checkbox_checked_selected = 0x7f080603;
    public static final int checkbox_unchecked_unselected = 0x7f080604;

    private Drawables() {
    }
}
