/*
 * Holds view ids as compile-time int constants, so code that reads them compiles their values in,
 * and each value must match the id the resource build gives that view.
 */
package oi;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ResIds {

    public static final int RECYCLER_VIEW = 0x7f0a0a8f;
    public static final int LOADING_LAYOUT = 0x7f0a0dba;
    public static final int PRELOAD_LAYOUT = 0x7f0a0dbb;
    public static final int FRAME_LAYOUT = 0x7f0a0db9;
    public static final int PTR_BASE = 0x7f0a0dbc;
    public static final int TOP_VIEW = 0x7f0a0dbe;
    public static final int BOTTOM_VIEW = 0x7f0a0db8;
    public static final int STATUS_CONTAINER = 0x7f0a0d17;
    public static final int TITLE_TV = 0x7f0a0dbd;
    public static final int ACTION_TV = 0x7f0a0db6;
    public static final int BACK_ARROW = 0x7f0a0db7;
    public static final int ACTION_BAR = 0x7f0a0d39;

    /**
     * The private constructor keeps the class from being instantiated, since it only carries
     * constants.
     */
    private ResIds() {
    }
}
