package app.res;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class Ids {

    public static final int vgBg = 0x7f0a0a09;
    public static final int ivIcon = 0x7f0a0a06;
    public static final int pbLoading = 0x7f0a0a07;
    public static final int tvMessage = 0x7f0a0a08;

    private Ids() {
    }
}
