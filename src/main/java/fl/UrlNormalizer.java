package fl;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class UrlNormalizer {

    public static final int errorPageClose = 0x7f0a0d94;

    private UrlNormalizer() {
    }
}
