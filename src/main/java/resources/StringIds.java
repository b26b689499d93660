package resources;

/**
 * Resource ids (string ids); values fixed in res/values/public.xml.
 */
public final class StringIds {

    public static final int chartTitleFormat = 0x7f12075b;

    private StringIds() {
    }
}
