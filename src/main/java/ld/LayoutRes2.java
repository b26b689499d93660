package ld;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class LayoutRes2 {

    public static final int homeBottomFloatView = 0x7f0d0616;

    private LayoutRes2() {
    }
}
