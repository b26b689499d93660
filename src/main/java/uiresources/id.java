package uiresources;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class id {

    public static final int dialog_container = 0x7f0a0e7f;
    public static final int title = 0x7f0a0adb;
    public static final int message = 0x7f0a0dc9;
    public static final int button_container = 0x7f0a0c34;

    private id() {
    }
}
