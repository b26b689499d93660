package oi;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class PageLayouts {

    public static final int CONTENT = 0x7f0d0624;

    private PageLayouts() {
    }
}
