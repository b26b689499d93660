package keys;

/**
 * Keys of the page parameters that ObleVio abilities pass on.
 */
public final class ParamKeys {

    public static final String PAGE_NAME = "pageName";

    private ParamKeys() {
    }
}
