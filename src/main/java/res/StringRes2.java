/*
 * String resource ids kept as inlined int constants.
 */
package res;

/**
 * Resource ids (string ids); values fixed in res/values/public.xml.
 */
public final class StringRes2 {

    public static final int evaluation_dissatisfied_tip = 0x7f120752;
    public static final int evaluation_ordinary_tip = 0x7f120753;
    public static final int evaluation_satisfied_tip = 0x7f120754;
    /**
     * Same value as res.StringRes.user_agreement_url, so both names refer to one string.
     */
    public static final int user_agreement_url = 0x7f120751;
    public static final int imageCount = 0x7f120755;

    private StringRes2() {
    }
}
