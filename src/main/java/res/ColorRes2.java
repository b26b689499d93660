/*
 * Colour resource ids kept as inlined int constants. The class has a private constructor so it is
 * never instantiated.
 */
package res;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class ColorRes2 {

    public static final int evaluation_text_selected = 0x7f06058a;
    public static final int evaluation_text_unselected = 0x7f06058b;
    public static final int vallaVanHighlight = 0x7f060594;
    public static final int tab_background = 0x7f06058c;
    public static final int tab_text = 0x7f06058e;
    public static final int tab_selected_text = 0x7f06058d;
    public static final int tag_bg_selected = 0x7f06058f;
    public static final int tag_stroke_selected = 0x7f060591;
    public static final int tag_bg_unselected = 0x7f060590;
    public static final int tag_text_selected = 0x7f060592;
    public static final int tag_text_unselected = 0x7f060593;
    /**
     * These two hold the same values as Colors.tabTextSelected and Colors.tabTextNormal, so both
     * pairs of names point to the same colour resources.
     */
    public static final int tab_text_selected = 0x7f060521;
    public static final int tab_text_normal = 0x7f060520;
    public static final int descText = 0x7f060589;
    public static final int sellPointText = 0x7f060551;

    private ColorRes2() {
    }
}
