/*
 * Constant int ids of the views that dialog code finds: title, icon, content, list, positive,
 * neutral and negative buttons, close and custom view containers. The compiler copies each value
 * into the code that uses it.
 */
package to;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class Id {

    public static final int title = 0x7f0a0adb;
    public static final int icon = 0x7f0a0c5e;
    public static final int titleFrame = 0x7f0a0e7d;
    public static final int content = 0x7f0a0c3b;
    public static final int listView = 0x7f0a0e79;
    public static final int positive = 0x7f0a0e7c;
    public static final int neutral = 0x7f0a0e7b;
    public static final int negative = 0x7f0a0e7a;
    public static final int close = 0x7f0a0a35;
    public static final int customViewRoot = 0x7f0a0e78;
    public static final int customViewFrame = 0x7f0a0e77;

    /**
     * The private constructor stops instances, so the class serves only as a namespace.
     */
    private Id() {
    }
}
