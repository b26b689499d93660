package mainres;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class ColorRes2 {

    public static final int searchHint = 0x7f06057c;
    public static final int surface = 0x7f06057d;
    public static final int brand = 0x7f06057a;
    public static final int onBrand = 0x7f06057b;

    private ColorRes2() {
    }
}
