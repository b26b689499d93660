/*
 * Layout resource ids kept as inlined int constants. The class shares its simple name with
 * res.LayoutIds, whose values are different, so the import decides which set a caller gets.
 */
package resources;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class LayoutIds {

    public static final int card_group_banner3_auto_stretch = 0x7f0d0659;
    public static final int card_group_banner3 = 0x7f0d0658;
    public static final int empty_less_keyword_group_holder = 0x7f0d065b;
    public static final int itemMenuLayout = 0x7f0d0663;
    public static final int menuFlatClientServerLayout = 0x7f0d0667;
    public static final int goods_game_tab_item = 0x7f0d0661;
    public static final int fragmentSubscribeGoodsOption = 0x7f0d065c;
    public static final int goodsNewReminderItem = 0x7f0d065f;
    public static final int gl3_menu_server_item_left = 0x7f0d065e;
    public static final int gl2_menu_client_number = 0x7f0d065d;
    public static final int empty_less_category_holder = 0x7f0d065a;
    public static final int goods_list_cell_menu_checkbox = 0x7f0d0662;
    public static final int item_goods_empty_less_subscribe = 0x7f0d0665;
    public static final int goodsPriceTrendChartItem = 0x7f0d0660;
    public static final int item_goods_game_tab_no_clip_childrent = 0x7f0d0666;
    public static final int item_goods_empty_less_keyword = 0x7f0d0664;
    /**
     * This id is declared last, though its value is the lowest in the class.
     */
    public static final int account_transfer_dialog = 0x7f0d0657;

    private LayoutIds() {
    }
}
