/*
 * String resource ids kept as inlined int constants, with a private constructor so the class is
 * never instantiated.
 */
package resources;

/**
 * Resource ids (string ids); values fixed in res/values/public.xml.
 */
public final class DialogStringIds {

    public static final int str_picture = 0x7f120759;
    public static final int str_video = 0x7f12075a;
    /**
     * The two apply strings have separate ids, so each use has to name the one it needs.
     */
    public static final int button_apply_default = 0x7f120757;
    public static final int button_apply = 0x7f120756;
    public static final int error_over_original_size = 0x7f120758;

    private DialogStringIds() {
    }
}
