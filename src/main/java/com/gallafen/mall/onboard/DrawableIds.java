package com.gallafen.mall.onboard;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DrawableIds {

    public static final int defaultIcon = 0x7f070359;
    public static final int ic_more_games = 0x7f07035b;
    public static final int bg_switch_game_first = 0x7f070358;
    public static final int addGameIcon = 0x7f070357;
    public static final int gamePlaceholder = 0x7f07035a;
    public static final int selectedIcon = 0x7f07035c;
    public static final int unselectedIcon = 0x7f07035d;

    private DrawableIds() {
    }
}
