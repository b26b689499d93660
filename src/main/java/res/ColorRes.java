/*
 * Five colour resource ids, held as compile-time int constants that Java inlines into the code
 * using them, so those callers need recompiling when a value changes.
 */
package res;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class ColorRes {

    public static final int notice_bar_default_bg = 0x7f060584;
    public static final int notice_bar_default_text = 0x7f060586;
    public static final int notice_bar_default_icon = 0x7f060585;
    public static final int notice_bar_error_bg = 0x7f060587;
    public static final int notice_bar_error_text = 0x7f060588;

    private ColorRes() {
    }
}
