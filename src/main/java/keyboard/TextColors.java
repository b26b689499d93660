package keyboard;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class TextColors {

    public static final int prefix = 0x7f060579;

    private TextColors() {
    }
}
