/*
 * Parses an AB-test group string into one of eleven groups, and maps each group to guide schemes
 * for the detail, goods-list and home pages. Unknown or null strings become CONTROL.
 */
package com.gallafen.mall.onboard.model

import com.gallafen.mall.onboard.api.GoodsListGuideScheme
import com.gallafen.mall.onboard.api.HomeGuideScheme

/**
 * 实验组枚举：用于描述 AB 实验的各个分组
 */
enum class ExperimentGroup(val value: String) {
    A("A"),
    B("B"),
    C("C"),
    D("D"),
    E("E"),
    F("F"),
    G("G"),
    H("H"),
    I("I"),
    J("J"),
    /** 对照组 */
    CONTROL("control");

    companion object {
        /**
         * 根据字符串值获取对应的实验组，未知值回退到 CONTROL
         */
        fun fromValue(value: String?): ExperimentGroup {
            // The match ignores case, so "b" gives B and "Control" gives CONTROL. A null input
            // matches no value and falls back to CONTROL.
            return values().firstOrNull { it.value.equals(value, ignoreCase = true) } ?: CONTROL
        }
    }

    /**
     * 映射详情页策略：
     * CONTROL 返回 0；A、C、E、G、I 返回 1；B、D、F、H、J 返回 2
     */
    fun detailScheme(): Int {
        // There is no else branch, so adding a constant will not compile until every mapping lists
        // it.
        return when (this) {
            A, C, E, G, I -> 1
            B, D, F, H, J -> 2
            CONTROL -> 0
        }
    }

    /**
     * 映射列表页策略：返回 [GoodsListGuideScheme]
     */
    fun goodsListScheme(): GoodsListGuideScheme = when (this) {
        A, B, E, F -> GoodsListGuideScheme.FORCE_SELECTION_AND_SUBSCRIBE
        C, D, G, H -> GoodsListGuideScheme.ENTER_FILTER
        I, J, CONTROL -> GoodsListGuideScheme.ORIGINAL
    }

    /**
     * 映射首页策略：返回 [HomeGuideScheme]
     */
    fun homeScheme(): HomeGuideScheme = when (this) {
        A, B, C, D -> HomeGuideScheme.PURPOSE_FIRST
        E, F, G, H -> HomeGuideScheme.GAME_FIRST
        I, J, CONTROL -> HomeGuideScheme.ORIGINAL
    }
}
