package config;

/**
 * Resource ids (raw resource ids); values fixed in res/values/public.xml.
 */
public final class SharePlatform {

    public static final int defaultConfigRes = 0x7f110700;

    private SharePlatform() {
    }
}
