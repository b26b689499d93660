/*
 * Layout resource ids as plain int constants for code in this package that does not reference R;
 * each value must equal its public.xml entry, or inflating by that id gets another layout or none.
 */
package com.gallafen.mall.onboard;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class LayoutIds {

    public static final int itemNewUserGameSearch = 0x7f0d05ce;
    /**
     * itemSelectGame and item_select_game hold the same value, so either name inflates the same
     * layout.
     */
    public static final int itemSelectGame = 0x7f0d05d0;
    /**
     * itemSelectGameSearch and item_select_game_search also share one value.
     */
    public static final int itemSelectGameSearch = 0x7f0d05d1;
    public static final int gameItem = 0x7f0d05c9;
    public static final int item_switch_game = 0x7f0d05d3;
    public static final int itemOnBoardSelect = 0x7f0d05cf;
    public static final int fragmentNewUserGuideDebug = 0x7f0d05c5;
    public static final int item_select_game = 0x7f0d05d0;
    public static final int item_select_game_search = 0x7f0d05d1;
    public static final int itemNewUserGameGuide = 0x7f0d05cd;
    public static final int fragmentSearchResult = 0x7f0d05c7;
    public static final int selectGameTitleItem = 0x7f0d05d5;
    public static final int selectGameHeader = 0x7f0d05d4;
    public static final int fragmentSelectGame = 0x7f0d05c8;
    public static final int fragmentOnBoardSelectGame = 0x7f0d05c6;
    public static final int itemLocalGame = 0x7f0d05cc;
    public static final int hotGameItem2 = 0x7f0d05cb;
    public static final int switchGameDialog = 0x7f0d05d6;
    public static final int hotGameItem = 0x7f0d05ca;
    /**
     * This value differs from selectGameTitleItem, so the two names refer to different layouts.
     */
    public static final int item_select_game_title = 0x7f0d05d2;

    private LayoutIds() {
    }
}
