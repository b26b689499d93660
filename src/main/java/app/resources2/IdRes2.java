/*
 * View ids fixed in public.xml and kept as compile-time constants, so every class that finds views
 * through them is built against the same values.
 */
package app.resources2;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class IdRes2 {

    /**
     * tv_word and card_word are separate ids, as are tv_hot_key and card_hot_key, so the text and
     * card views are found separately.
     */
    public static final int tv_word = 0x7f0a0b12;
    public static final int card_word = 0x7f0a0afc;
    public static final int iv_promotion_icon = 0x7f0a0b06;
    public static final int tv_game_name = 0x7f0a0b0f;
    public static final int tv_game_desc = 0x7f0a0b0e;
    public static final int iv_game_icon = 0x7f0a0b04;
    public static final int account_transfer_tag = 0x7f0a0af6;
    /**
     * flow_layout has the same value as flowLayout further down, so either name finds the same
     * view.
     */
    public static final int flow_layout = 0x7f0a0b01;
    public static final int tv_hot_key = 0x7f0a0b10;
    public static final int card_hot_key = 0x7f0a0afb;
    public static final int iv_hot_icon = 0x7f0a0b05;
    public static final int btn_ai_copywriting = 0x7f0a0af9;
    public static final int ai_search_png = 0x7f0a0af7;
    public static final int ai_search_title = 0x7f0a0af8;
    public static final int dioSearchBar = 0x7f0a0afe;
    public static final int result_container = 0x7f0a0b09;
    public static final int title_bar_wrap = 0x7f0a0b0b;
    public static final int card_banner = 0x7f0a0afa;
    public static final int history_tag_view = 0x7f0a0b02;
    public static final int recommand_tag_view = 0x7f0a0b08;
    public static final int suggestion_view = 0x7f0a0b0a;
    public static final int mLoopBannerView = 0x7f0a0b07;
    public static final int clearHistory = 0x7f0a0afd;
    public static final int flowLayout = 0x7f0a0b01;
    /**
     * textView's value lies outside the run the other ids share, but it is still fixed in
     * public.xml.
     */
    public static final int textView = 0x7f0a0ad9;
    public static final int tv_tip = 0x7f0a0b11;
    public static final int etSearch = 0x7f0a0aff;
    public static final int ivCleanSearchText = 0x7f0a0b03;
    public static final int tvSearchOperate = 0x7f0a0b0d;
    public static final int tvSearchCancel = 0x7f0a0b0c;
    /**
     * flex_layout is a separate id from flow_layout and flowLayout.
     */
    public static final int flex_layout = 0x7f0a0b00;

    /**
     * Private, so the class holds constants only and is never instantiated.
     */
    private IdRes2() {
    }
}
