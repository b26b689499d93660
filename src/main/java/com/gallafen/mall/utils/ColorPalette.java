package com.gallafen.mall.utils;

/**
 * Tag background colours of the goods categories, by category id - 1 (GoodsSpanUtils.getCategoryColor).
 */
public final class ColorPalette {

    public static final int[] colors = {
            0xFF05B4FF, // 1: the default blue
            0xFFFF8A00, // 2: orange
            0xFF2DBE60, // 3: green
            0xFF8B5CF6, // 4: violet
            0xFFFF4D4F, // 5: red
            0xFF13C2C2, // 6: teal
    };

    private ColorPalette() {
    }
}
