/*
 * Turns a container width, a filter-bar top and screen density into pixel bounds for the guide's
 * title, example and action button. Every design dp size is multiplied by one shared scale, so the
 * block resizes as a whole. Each piece is centred horizontally, and the example and button tops
 * are measured from the title top.
 */
package com.gallafen.mall.goodslist3.guide

import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast

/**
 * Keeps the guide card in a filter-top-aligned position while preserving design proportions.
 */
object GoodsListGuideLayoutCalculator {

    /**
     * Throws IllegalArgumentException for a non-positive width or density; filterTopPx is not
     * checked.
     */
    fun createLayout(containerWidthPx: Int, filterTopPx: Int, density: Float): GoodsListGuideLayout {
        require(containerWidthPx > 0) { "containerWidthPx must be positive" }
        require(density > 0f) { "density must be positive" }

        val designWidthPx = DESIGN_FULL_WIDTH_DP * density
        // Container width minus 24dp on each side, divided by the 327dp design width. For example,
        // width 1080 at density 3 gives (1080 - 144) / 981 ≈ 0.954. A container narrower than the
        // padding gives 0, so every size becomes 0.
        val scale = ((containerWidthPx - HORIZONTAL_PAGE_PADDING_DP * density * 2f) / designWidthPx)
            .coerceAtLeast(0f)
        val titleWidth = (DESIGN_FULL_WIDTH_DP * density * scale).roundToInt()
        val titleHeight = (TITLE_HEIGHT_DP * density * scale).roundToInt()
        val exampleWidth = (DESIGN_EXAMPLE_WIDTH_DP * density * scale).roundToInt()
        val exampleHeight = (DESIGN_EXAMPLE_HEIGHT_DP * density * scale).roundToInt()
        val actionWidth = (BUTTON_WIDTH_DP * density * scale).roundToInt()
        val actionHeight = (BUTTON_HEIGHT_DP * density * scale).roundToInt()

        // Integer division drops an odd leftover pixel. In the example the title is 936 wide, so
        // its left is 72.
        val titleLeft = (containerWidthPx - titleWidth) / 2
        val exampleLeft = (containerWidthPx - exampleWidth) / 2
        val actionLeft = (containerWidthPx - actionWidth) / 2
        // Clamped at 0 so the title never starts above the container. For example, a filterTopPx
        // of 300 gives 300 - 50.6, which rounds to 249.
        val titleTop = (filterTopPx - TITLE_TOP_OFFSET_DP * density * scale).roundToInt().coerceAtLeast(0)
        val exampleTop = (titleTop + TITLE_TO_EXAMPLE_GAP_DP * density * scale).roundToInt()
        val actionTop = (titleTop + EXAMPLE_CENTER_TOP_DP * density * scale).roundToInt()

        return GoodsListGuideLayout(
            scale = scale,
            titleLeft = titleLeft,
            titleTop = titleTop,
            titleWidth = titleWidth,
            titleHeight = titleHeight,
            exampleLeft = exampleLeft,
            exampleTop = exampleTop,
            exampleWidth = exampleWidth,
            exampleHeight = exampleHeight,
            actionLeft = actionLeft,
            actionTop = actionTop,
            actionWidth = actionWidth,
            actionHeight = actionHeight
        )
    }

    private const val DESIGN_FULL_WIDTH_DP = 327f
    private const val HORIZONTAL_PAGE_PADDING_DP = 24f
    private const val TITLE_HEIGHT_DP = 114f
    private const val TITLE_TOP_OFFSET_DP = 17.666666f
    private const val TITLE_TO_EXAMPLE_GAP_DP = 121f
    private const val EXAMPLE_CENTER_TOP_DP = 400f
    private const val BUTTON_WIDTH_DP = 139.37103f
    private const val BUTTON_HEIGHT_DP = 49.176632f

    private const val DESIGN_EXAMPLE_WIDTH_DP = 309f
    private const val DESIGN_EXAMPLE_HEIGHT_DP = 267f
}
