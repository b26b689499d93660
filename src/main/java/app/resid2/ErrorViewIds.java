/*
 * Eleven view ids kept as compile-time constants, each pinned to the value public.xml publishes
 * for that name, so views found through them keep the same id from build to build.
 */
package app.resid2;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ErrorViewIds {

    public static final int backButton = 0x7f0a0a0a;
    public static final int headerTitleText = 0x7f0a0a0f;
    public static final int contentTitleText = 0x7f0a0a0d;
    public static final int messageText = 0x7f0a0a11;
    public static final int errorImage = 0x7f0a0a0e;
    public static final int urlText = 0x7f0a0a14;
    public static final int barcodeView = 0x7f0a0a0b;
    public static final int ivClose = 0x7f0a0a10;
    public static final int scanContainer = 0x7f0a0a13;
    public static final int btnTorch = 0x7f0a0a0c;
    public static final int resultImage = 0x7f0a0a12;

    /**
     * Private, so the class is never instantiated and only its constants are used.
     */
    private ErrorViewIds() {
    }
}
