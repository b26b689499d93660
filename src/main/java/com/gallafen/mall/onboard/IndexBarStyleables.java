/*
 * The array lists the attribute ids of the GameSelectIndexBar styleable, and each index constant
 * is a position in it, read from a TypedArray obtained with this array; for example
 * GameSelectIndexBar_letterColor, 1, reads the second entry.
 */
package com.gallafen.mall.onboard;

/**
 * Resource ids (styleable arrays and indexes); values fixed in res/values/public.xml.
 */
public final class IndexBarStyleables {

    public static final int[] GameSelectIndexBar = {0x7f040221, 0x7f04024b, 0x7f04024c, 0x7f04024d, 0x7f04024e, 0x7f04024f, 0x7f040250, 0x7f040251, 0x7f040252};
    public static final int GameSelectIndexBar_letterColor = 1;
    public static final int GameSelectIndexBar_hintTextColor = 2;
    public static final int GameSelectIndexBar_selectedTextColor = 3;
    public static final int GameSelectIndexBar_circleColor = 4;
    public static final int GameSelectIndexBar_letterTextSize = 5;
    public static final int GameSelectIndexBar_hintTextSize = 6;
    public static final int GameSelectIndexBar_padding = 7;
    public static final int GameSelectIndexBar_endPadding = 8;
    /**
     * Index 0, the array's first entry, although declared last; the nine indexes cover positions 0
     * to 8 once each.
     */
    public static final int GameSelectIndexBar_indicatorDrawable = 0;

    private IndexBarStyleables() {
    }
}
