package app.remote;

/**
 * Resource ids (string ids); values fixed in res/values/public.xml.
 */
public final class PrivacyStringIds {

    public static final int privacy_manage_title = 0x7f120700;
    public static final int privacy_policy_url = 0x7f120701;

    private PrivacyStringIds() {
    }
}
