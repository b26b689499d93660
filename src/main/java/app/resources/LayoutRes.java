package app.resources;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class LayoutRes {

    public static final int goods_price_trend_view = 0x7f0d0503;

    private LayoutRes() {
    }
}
