package res;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class DialogIds {

    public static final int message = 0x7f0a0dc9;

    private DialogIds() {
    }
}
