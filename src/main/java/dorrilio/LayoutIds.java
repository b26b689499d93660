/*
 * Gathers layout resource ids as int constants that callers pass wherever a layout id is expected.
 */
package dorrilio;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class LayoutIds {

    public static final int fragmentZuhaoTest = 0x7f0d060f;
    public static final int tutorialWebView = 0x7f0d0613;
    public static final int scanMask = 0x7f0d0612;
    public static final int fragment_permission_apply = 0x7f0d0610;
    public static final int item_permission = 0x7f0d0611;
    public static final int confirm_dialog_float = 0x7f0d060e;

    /**
     * Private so the class stays a holder of constants and no instance is made.
     */
    private LayoutIds() {
    }
}
