/*
 * Holds view ids for the search field, its buttons, icon and area; each must equal the id fixed in
 * public.xml, or lookups by it find no view.
 */
package db;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class IdRes2 {

    public static final int search_edit_text = 0x7f0a0aa1;
    public static final int search_button = 0x7f0a0d79;
    public static final int clear_button = 0x7f0a0b18;
    public static final int back_button = 0x7f0a0a0a;
    public static final int search_icon = 0x7f0a0aa3;
    public static final int search_area = 0x7f0a0d78;

    private IdRes2() {
    }
}
