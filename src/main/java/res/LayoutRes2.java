/*
 * Layout resource ids kept as inlined int constants, with a private constructor so the class is
 * never instantiated.
 */
package res;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class LayoutRes2 {

    public static final int soldValuationDialog = 0x7f0d064d;
    public static final int indexBottomBubble = 0x7f0d064b;
    public static final int vallaVanFloat = 0x7f0d064e;
    public static final int bottom_tab_item = 0x7f0d064a;
    public static final int bottom_tab_central_item = 0x7f0d0649;
    public static final int soldInfoFloat = 0x7f0d064c;

    private LayoutRes2() {
    }
}
