package keyboard;

/**
 * Resource ids (font ids); values fixed in res/values/public.xml.
 */
public final class FontRes {

    public static final int digitFont = 0x7f090800;

    private FontRes() {
    }
}
