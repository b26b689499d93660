package keyboard;

/**
 * Resource ids (style ids); values fixed in res/values/public.xml.
 */
public final class KeyboardStyles {

    public static final int InputBoxWindowAnimations = 0x7f13050e;

    private KeyboardStyles() {
    }
}
