package app.remote;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class PrivacyLayoutIds {

    public static final int fragment_privacy_manage = 0x7f0d0500;

    private PrivacyLayoutIds() {
    }
}
