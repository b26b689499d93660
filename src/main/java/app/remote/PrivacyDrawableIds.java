package app.remote;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class PrivacyDrawableIds {

    public static final int bg_toolbar = 0x7f080602;

    private PrivacyDrawableIds() {
    }
}
