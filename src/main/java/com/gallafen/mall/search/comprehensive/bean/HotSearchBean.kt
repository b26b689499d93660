/*
 * Holds one hot-search entry and adds null-tolerant helpers that turn its hex color fields into
 * color ints and flag entries whose type is "3".
 */
package com.gallafen.mall.search.comprehensive.bean

import android.graphics.Color
import androidx.annotation.Keep
import com.gallafen.mall.utils.ColorUtils

@Keep
data class HotSearchBean(
        var gameId : String?,
        var gameName : String?,
        var hotkey : String?,
        var pid : String?,
        var slotId : String?,
        var imageUrl : String?,
        var landingUrl : String?,
        var backGroundColor : String?,
        var fontColor : String?,
        var type : String?
){
        companion object {
        /**
         * The stored value gets a "#" prefix here, so "F6F6F6" becomes "#F6F6F6"; a null bean or
         * null field still produces the text "#null".
         */
        fun HotSearchBean?.getBgColor():Int {
                return ColorUtils.parseColorSafe("#${this?.backGroundColor}",Color.parseColor("#F6F6F6"))//"#F6F6F6"
        }

        /**
         * Uses the same prefixing as getBgColor, with a dark text fallback.
         */
        fun HotSearchBean?.getFontColor():Int {
                return ColorUtils.parseColorSafe("#${this?.fontColor}",Color.parseColor("#111111"))//"#111111"
        }

        /**
         * A null bean or null type compares unequal, giving false.
         */
        fun HotSearchBean?.isAct(): Boolean {
                return this?.type == "3"
        }
}}
