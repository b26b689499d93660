package aa;

/**
 * Resource ids (styleable arrays and indexes); values fixed in res/values/public.xml.
 */
public final class Styleables {

    public static final int[] ClearEditText = {0x7f04026a};
    public static final int ClearEditText_clearDrawable = 0;

    private Styleables() {
    }
}
