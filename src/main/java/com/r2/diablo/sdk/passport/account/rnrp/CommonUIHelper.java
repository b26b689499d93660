package com.r2.diablo.sdk.passport.account.rnrp;

import com.gallafen.mall.R;

/**
 * The views of the common confirm dialog (LayoutResources.firstLayoutResId) that the real-person
 * confirm dialog fills: title, content, confirm and cancel.
 */
public final class CommonUIHelper {
    public static final int titleId = R.id.common_ui_title;
    public static final int contentId = R.id.common_ui_content;
    public static final int confirmId = R.id.common_ui_confirm;
    public static final int cancelId = R.id.common_ui_cancel;

    private CommonUIHelper() {
    }
}
