/*
 * Holds seven animation resource ids as int constants; each must equal its value in public.xml, or
 * a lookup by it finds another resource or none.
 */
package keyboard;

/**
 * Resource ids (animation ids); values fixed in res/values/public.xml.
 */
public final class AnimResIds {

    public static final int popExit = 0x7f010807;
    public static final int popExitAnim = 0x7f010808;
    public static final int enterAnim = 0x7f010800;
    public static final int popEnterAnim = 0x7f010806;
    public static final int enter = 0x7f010803;
    public static final int exit = 0x7f010804;
    public static final int popEnter = 0x7f010805;

    private AnimResIds() {
    }
}
