package res;

/**
 * Resource ids (string ids); values fixed in res/values/public.xml.
 */
public final class StringRes {

    public static final int user_agreement_url = 0x7f120751;

    private StringRes() {
    }
}
