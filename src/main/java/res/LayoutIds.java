/*
 * Layout resource ids kept as inlined int constants. The class shares its simple name with
 * resources.LayoutIds, which holds different values, so the import alone decides which one a
 * caller reads.
 */
package res;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class LayoutIds {

    public static final int item_game = 0x7f0d0637;
    public static final int purchaseDialog = 0x7f0d0644;
    public static final int purchaseItem = 0x7f0d0645;
    public static final int item_partner = 0x7f0d0638;
    public static final int buyWithConfidence = 0x7f0d062b;
    public static final int publishCheckDialog = 0x7f0d0643;
    public static final int rolePublishTipsItem = 0x7f0d0646;
    /**
     * This is a layout id; resources.ViewIds.contentLayout is a view id with a different value,
     * despite the same name.
     */
    public static final int contentLayout = 0x7f0d0511;
    public static final int loadingLayout = 0x7f0d05fb;
    public static final int item_evaluation_card = 0x7f0d0634;
    public static final int goodsTagItem = 0x7f0d057f;
    public static final int evaluationTags = 0x7f0d0630;
    public static final int item_evaluation_tag = 0x7f0d0636;
    public static final int item_partners = 0x7f0d0639;
    public static final int item_evaluation_list = 0x7f0d0635;
    public static final int v3_guide_dialog = 0x7f0d0648;
    public static final int entranceBig = 0x7f0d062f;
    public static final int entranceBigItemView = 0x7f0d0512;
    public static final int inputBox = 0x7f0d0633;
    public static final int item_simple_select = 0x7f0d063a;
    public static final int layoutCheckListDialog = 0x7f0d063d;
    public static final int layoutReportItem = 0x7f0d063e;
    public static final int securityCenterItem = 0x7f0d0647;
    public static final int actionBar = 0x7f0d062a;
    public static final int paginationContent = 0x7f0d0642;
    /**
     * This differs from DialogLayouts.loading, so the two loading names inflate different layouts.
     */
    public static final int loading = 0x7f0d0641;
    public static final int jy_banner_holder_view = 0x7f0d063b;
    public static final int gameArea = 0x7f0d0632;
    public static final int jy_loop_banner_holder_view = 0x7f0d063c;
    public static final int fragment_im_evaluation_builder_dialog = 0x7f0d0631;
    /**
     * The two listState layouts are separate from the loadingLayout and loading ids above.
     */
    public static final int listStateLoading = 0x7f0d063f;
    public static final int listStateTips = 0x7f0d0640;
    public static final int cloud_purchase_dialog = 0x7f0d062c;
    public static final int cloud_purchase_item = 0x7f0d062d;
    public static final int cloud_purchase_tips_item = 0x7f0d062e;

    /**
     * These last three ids are declared apart from the rest and have values outside the run above.
     */
    public static final int bottomSheet = 0x7f0d09b4;
    public static final int listDialog = 0x7f0d09b5;
    public static final int confirmDialog = 0x7f0d09b6;

    private LayoutIds() {
    }
}
