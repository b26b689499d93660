/*
 * Constants only, with no code that runs. Each field is a compile-time constant that javac inlines
 * into the classes that use it, so a changed value takes effect only after those classes are
 * rebuilt.
 */
package vd;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ViewIds {

    public static final int b = 0x7f0a0e81;
    public static final int ivMore = 0x7f0a0e87;
    public static final int lavMore = 0x7f0a0e89;
    public static final int rvSecurityItem = 0x7f0a0e8a;
    public static final int f = 0x7f0a0e85;
    /**
     * H and h hold the same id, so a lookup through either one finds the same view.
     */
    public static final int H = 0x7f0a0e80;
    public static final int i = 0x7f0a0e86;
    public static final int k = 0x7f0a0e88;
    public static final int d = 0x7f0a0e82;
    public static final int e = 0x7f0a0e84;
    public static final int title = 0x7f0a0adb;
    public static final int desc = 0x7f0a0e83;
    public static final int videoCover = 0x7f0a0e8b;
    public static final int tips = 0x7f0a0e2b;
    public static final int actionButton = 0x7f0a0c2a;
    public static final int h = 0x7f0a0e80;

    private ViewIds() {
    }
}
