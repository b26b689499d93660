/*
 * Models one hot-search entry and turns its raw color strings and type code into display values;
 * the companion's extensions prefix "#" and pass a default to ColorUtils.parseColorSafe.
 */
package com.gallafen.mall.goodslist3.bean

import android.graphics.Color
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import app.GlobalContext
import app.resources.ColorRes2
import com.gallafen.mall.utils.ColorUtils

/**
 * 搜索页热门搜索模型
 */
@Keep
data class HotSearchBean(
        // 游戏 id
        var gameId: String?,

        // 游戏名
        var gameName: String?,

        // 关键词
        var hotkey: String?,

        var pid: String?,

        // 槽位 id
        var slotId: String?,

        var imageUrl: String?,

        // 跳转 url
        var landingUrl: String?,

        // 背景色
        var backGroundColor: String?,

        // 字体色
        var fontColor: String?,

        var type: String?
) {

    /**
     * Nullable receivers let callers use these without null checks.
     */
    companion object {
        /**
         * A null bean or null field still builds the text "#null".
         */
        fun HotSearchBean?.getBgColor(): Int = ColorUtils.parseColorSafe("#${this?.backGroundColor}", Color.parseColor("#F5F7FA"))
        /**
         * Resolves the default font color through the application context on every call.
         */
        fun HotSearchBean?.getFontColor(): Int = ColorUtils.parseColorSafe("#${this?.fontColor}", ContextCompat.getColor(GlobalContext.getInstance().application, ColorRes2.defaultFontColor))

        // type 为 "3" 时视为活动
        fun HotSearchBean?.isAct(): Boolean = this?.type == "3"
    }
}
