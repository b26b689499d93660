/*
 * Drawable resource ids as plain int constants for code in this package that does not reference R;
 * each value must equal its public.xml entry or the lookup gets another resource or none.
 */
package com.gallafen.mall.onboard;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DrawableIds {

    public static final int defaultIcon = 0x7f080659;
    public static final int ic_more_games = 0x7f08065b;
    public static final int bg_switch_game_first = 0x7f080658;
    public static final int addGameIcon = 0x7f080657;
    public static final int gamePlaceholder = 0x7f08065a;
    public static final int selectedIcon = 0x7f08065c;
    public static final int unselectedIcon = 0x7f08065d;

    private DrawableIds() {
    }
}
