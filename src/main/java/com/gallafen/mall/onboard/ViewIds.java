/*
 * Holds view ids as int constants, one per view, that code passes to view lookups such as
 * findViewById. Each constant is a compile-time literal, so the class carries no state, needs no
 * setup and is never read through an instance.
 */
package com.gallafen.mall.onboard;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ViewIds {

    /**
     * Being static final literals, these values are copied into the Java code that reads them when
     * that code compiles. A changed value reaches such callers only after they are rebuilt too. No
     * two constants in this class share a value.
     */
    public static final int searchGameIcon = 0x7f0a0cca;
    public static final int searchGameName = 0x7f0a0ccb;
    public static final int gameName = 0x7f0a0a57;
    public static final int gameIcon = 0x7f0a0a52;
    public static final int addIcon = 0x7f0a0cbb;
    public static final int gameNameText = 0x7f0a0cc0;
    public static final int selectedMark = 0x7f0a0ab6;
    public static final int tv_switch_game_name = 0x7f0a0cd4;
    public static final int iv_switch_game_icon = 0x7f0a0cc4;
    public static final int ll_switch_game_item = 0x7f0a0cc5;
    public static final int recommendTag = 0x7f0a0cc8;
    public static final int selectGameName = 0x7f0a0ccf;
    public static final int selectGameIcon = 0x7f0a0cce;
    public static final int tv_game_name = 0x7f0a0b0f;
    public static final int iv_game_icon = 0x7f0a0b04;
    public static final int rvSearchResult = 0x7f0a0cc9;
    public static final int osSwitchTab = 0x7f0a0cc7;
    public static final int gameList = 0x7f0a0cbf;
    public static final int indexBar = 0x7f0a0cc3;
    public static final int searchBar = 0x7f0a0a9f;
    public static final int mainContainer = 0x7f0a0cc6;
    public static final int searchResultContainer = 0x7f0a0ccd;
    public static final int searchLayout = 0x7f0a0ccc;
    public static final int topBarLayout = 0x7f0a0cd2;
    public static final int skipButton = 0x7f0a0cd0;
    public static final int skipOverlay = 0x7f0a0cd1;
    public static final int editButton = 0x7f0a0cbe;
    public static final int hotGameName = 0x7f0a0cc2;
    public static final int hotGameIcon = 0x7f0a0cc1;
    public static final int closeButton = 0x7f0a0cbd;
    public static final int bottomBar = 0x7f0a0cbc;
    public static final int topSpace = 0x7f0a0cd3;
    public static final int tv_title = 0x7f0a0ae4;

    /**
     * Private and empty, so the class cannot be instantiated from outside; only its static
     * constants are meant to be read.
     */
    private ViewIds() {
    }
}
