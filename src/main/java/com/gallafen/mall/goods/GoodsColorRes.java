/*
 * Colour ids as inlined compile-time constants. titleVisited and title_visited hold one value and
 * titleNormal and title_normal another, so each pair names the same colour.
 */
package com.gallafen.mall.goods;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class GoodsColorRes {

    public static final int sellPointColor = 0x7f060550;
    public static final int tagBackgroundColor = 0x7f060552;
    public static final int tagTextColor = 0x7f060553;
    public static final int sellPointText = 0x7f060551;
    public static final int titleVisited = 0x7f060555;
    public static final int titleNormal = 0x7f060554;
    public static final int title_visited = 0x7f060555;
    public static final int title_normal = 0x7f060554;
    public static final int toolbarBackground = 0x7f060549;

    private GoodsColorRes() {
    }
}
