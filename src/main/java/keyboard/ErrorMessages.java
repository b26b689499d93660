package keyboard;

/**
 * Resource ids (layout ids); values fixed in res/values/public_base.xml.
 */
public final class ErrorMessages {

    public static final int NOTICE_LAYOUT = 0x7f0d09b0;
    public static final int loadingLayout = 0x7f0d09b1;
    public static final int selectionLayout = 0x7f0d09b2;
    public static final int defaultContentLayout = 0x7f0d09b3;

    private ErrorMessages() {
    }
}
