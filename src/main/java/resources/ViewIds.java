/*
 * View resource ids kept as inlined int constants, grouped by name. Some values repeat in other id
 * classes, where they refer to the same views under other names.
 */
package resources;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ViewIds {

    public static final int iv_go_top = 0x7f0a0e61;
    public static final int float_boll = 0x7f0a0e5a;
    public static final int goods_msg_floatview = 0x7f0a0e5e;
    public static final int view_option_menu = 0x7f0a0e76;
    public static final int menu_container = 0x7f0a0c6f;
    public static final int top_filter_view = 0x7f0a0e6d;
    public static final int goodsKeywordList = 0x7f0a0e5c;
    public static final int emptyLessTitle = 0x7f0a0e57;
    public static final int leftRecyclerView = 0x7f0a0e63;
    public static final int rightRecyclerView = 0x7f0a0e6b;
    public static final int itemRecyclerView = 0x7f0a0e5f;
    public static final int indexBar = 0x7f0a0cc3;
    public static final int clientServerRecyclerView = 0x7f0a0e54;
    public static final int gameTabItem = 0x7f0a0e5b;
    /**
     * Same value as resource.ToolbarIds.title.
     */
    public static final int title = 0x7f0a0adb;
    public static final int recyclerViewService = 0x7f0a0e6a;
    public static final int emptyLessJumpPrompt = 0x7f0a0e56;
    public static final int btnEmptyLessCategoryJump = 0x7f0a0e4d;
    /**
     * The close_left and filter ids grouped from here on belong to one menu and are declared
     * together.
     */
    public static final int tv_close_left_tag_unlimited = 0x7f0a0e6f;
    public static final int ll_close_left_select_all = 0x7f0a0e64;
    public static final int cb_close_left_select_all = 0x7f0a0e51;
    public static final int tv_close_left_select_all = 0x7f0a0e6e;
    public static final int ll_filter_select_type = 0x7f0a0e65;
    public static final int tv_filter_select_type_and = 0x7f0a0e71;
    public static final int tv_filter_select_type_or = 0x7f0a0e72;
    public static final int iv_filter_select_type = 0x7f0a0e60;
    public static final int tv_menu_filter_group_tag_name = 0x7f0a0e75;
    public static final int rv_menu_item_panel_select = 0x7f0a0e6c;
    public static final int ll_menu_filtergroup_options = 0x7f0a0e66;
    public static final int tv_incheckable_menu_all = 0x7f0a0e73;
    /**
     * Same value as DialogViewIds.tv_desc.
     */
    public static final int tv_desc = 0x7f0a0e43;
    public static final int btn_subscribe = 0x7f0a0e4e;
    /**
     * This is a view id; res.LayoutIds.contentLayout is a layout id with a different value,
     * despite the same name.
     */
    public static final int contentLayout = 0x7f0a0baf;
    public static final int goodsPriceTrendView = 0x7f0a0e5d;
    /**
     * The four chart ids go together, and their values are consecutive.
     */
    public static final int chartLayout = 0x7f0a0e52;
    public static final int chartTitle = 0x7f0a0e53;
    public static final int currentMinPrice = 0x7f0a0e55;
    public static final int multiLineChart = 0x7f0a0e68;
    public static final int rec_tab_layout = 0x7f0a0e69;
    public static final int tv_keyword = 0x7f0a0e74;
    public static final int ll_remove = 0x7f0a0e67;
    public static final int btn_sure = 0x7f0a0e4f;
    /**
     * The two input ids have adjacent values, and the verification-code button is declared further
     * down.
     */
    public static final int et_phone_number = 0x7f0a0e58;
    public static final int et_verification_code = 0x7f0a0e59;
    public static final int tv_description = 0x7f0a0e70;
    public static final int iv_logo = 0x7f0a0e62;
    /**
     * Same value as IdRes2.tv_title and DialogViewIds.tv_title.
     */
    public static final int tv_title = 0x7f0a0ae4;
    public static final int btn_verification_code = 0x7f0a0e50;
    /**
     * This value lies outside the run of ids above.
     */
    public static final int iv_close = 0x7f0a0a10;

    private ViewIds() {
    }
}
