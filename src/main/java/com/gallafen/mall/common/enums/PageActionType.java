/*
 * Maps integer page-type codes to activity class names and descriptions. Callers look up a
 * constant by code with getEnum and read its class name through getAction. The codes are not
 * contiguous, and two constants, codes 13 and 15, name the same activity.
 */
package com.gallafen.mall.common.enums;

/**
 * 页面类型
 */
public enum PageActionType {
    ACTION_HOME(4, "com.gallafen.mall.activity.MainHostActivity", "首页"),
    ACTION_CHAT(5, "com.gallafen.mall.activity.ChatActivity", "在线客服页"),
    ACTION_NOREFRESH(6, "com.gallafen.mall.activity.NorefreshActivity", "不刷新页面"),
    ACTION_lOGIN(7, "com.gallafen.mall.member.ui.OneClickLoginActivity", "原生登录页"),
    ACTION_GAMES_WITH_PID(12, "com.gallafen.mall.search.ui.SearchWitchPIdActivity", "游戏页，根据pid搜索得到"),
    ACTION_NO_TITLE_WEB_PAGE(13, "com.gallafen.mall.activity.NoTitleWebActivity", "无titleWeb页"),
    ACTION_NO_TITLE_NOREFRESH_WEB_PAGE(14, "com.gallafen.mall.activity.NoTitleAndRefreshWebActivity", "无title不刷新Web页"),
    ACTION_NO_TITLE_WEB_TRANSLATE_PAGE(15, "com.gallafen.mall.activity.NoTitleWebActivity", "无titleWeb页"),
    ACTION_SEARCH_ACTIVITY_PAGE(16, "com.gallafen.mall.search.ui.SearchActivity", ""),
    ACTION_AUTO_SHOW_TITLE_WEB_PAGE(17, "com.gallafen.mall.activity.AboutWebActivity", "无titleWeb页"),
    ACTION_RELEASE_GAME_SELECT_PAGE(19, "com.gallafen.mall.seller.ui.SellerActivity", "商品发布页面");

    private Integer typeCode;
    private String action;
    private String desc;

    PageActionType(Integer typeCode, String action, String desc) {
        this.typeCode = typeCode;
        this.action = action;
        this.desc = desc;
    }

    /**
     * Linear search that compares with equals, so Integer codes match by value rather than by
     * reference. For example, getEnum(15) returns ACTION_NO_TITLE_WEB_TRANSLATE_PAGE, while
     * getEnum(8) or getEnum(null) returns null.
     */
    public static PageActionType getEnum(Integer code) {
        if (code == null) {
            return null;
        }
        for (PageActionType pageTypeEnum : PageActionType.values()) {
            if (pageTypeEnum.getTypeCode().equals(code)) {
                return pageTypeEnum;
            }
        }
        return null;
    }

    public String getAction() {
        return action;
    }

    public String getDesc() {
        return desc;
    }


    public Integer getTypeCode() {
        return typeCode;
    }

    /**
     * Each enum constant is a single shared instance, so changing its action here changes it for
     * every user of that constant for the rest of the process.
     */
    public void setAction(String action) {
        this.action = action;
    }
}
