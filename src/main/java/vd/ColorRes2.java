package vd;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class ColorRes2 {

    public static final int e = 0x7f0605a1;

    private ColorRes2() {
    }
}
