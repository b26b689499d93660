/*
 * Layout resource ids fixed in public.xml, each a compile-time constant that inflation calls take
 * to build a view tree.
 */
package app.resources2;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class LayoutIds {

    /**
     * Ten layouts, each with a distinct value.
     */
    public static final int game_item_word = 0x7f0d055d;
    public static final int search_result_item = 0x7f0d0562;
    public static final int recommend_tag_component = 0x7f0d0561;
    public static final int hot_tag_item = 0x7f0d055f;
    public static final int uc_fragment_search_main = 0x7f0d0565;
    public static final int historyTagComponent = 0x7f0d055e;
    public static final int itemSearchHistory = 0x7f0d0560;
    public static final int search_result_tip_header = 0x7f0d0563;
    public static final int comprehensiveSearchBar = 0x7f0d055c;
    public static final int tag_result_item = 0x7f0d0564;

    /**
     * Private, so the class is never instantiated.
     */
    private LayoutIds() {
    }
}
