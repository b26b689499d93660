/*
 * Holds nine view ids as int constants for view lookups; each must equal its value in public.xml,
 * or a lookup by it returns another view or none.
 */
package keyboard;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ResourceIds {

    public static final int titleId = 0x7f0a0d9a;
    public static final int itemContainerId = 0x7f0a0d98;
    public static final int header_text = 0x7f0a0d97;
    public static final int stateView = 0x7f0a0c01;
    public static final int refresh_text = 0x7f0a0d99;
    public static final int icon = 0x7f0a0c5e;
    public static final int title = 0x7f0a0adb;
    public static final int content = 0x7f0a0c3b;
    public static final int card = 0x7f0a0d96;

    private ResourceIds() {
    }
}
