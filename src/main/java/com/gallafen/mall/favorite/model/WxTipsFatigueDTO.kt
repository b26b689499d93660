/*
 * Tracks when a tip was last closed and how often it showed today; each check returns false when
 * the tip should stay hidden.
 */
package com.gallafen.mall.favorite.model

import androidx.annotation.Keep
import com.r2.diablo.arch.library.base.util.DateUtils

@Keep
class WxTipsFatigueDTO {
    var closeDay: Long? = null//保存上次关闭弹窗的时间
    var toadyTime: Int? = 0//保存当前显示次数
    var today: String? = null//保存今日日期

    /**
     * Closing hides the tip for 3*3600*24*1000 = 259,200,000 ms, which is three days; a null
     * closeDay always passes.
     */
    fun checkUnUserCloseTips(): Boolean {
        //关闭弹窗后，3天内不在弹出
        if (closeDay != null &&
            System.currentTimeMillis() - (closeDay ?: 0L) <= 3 * 3600.times(24) * 1000
        ) {
            return false
        }
        return true
    }

    /**
     * A count stored under an earlier date never blocks the tip.
     */
    fun checkUserTodayShow(): Boolean {
        //当天已显示3次后不再显示
        if (today == DateUtils.formatTime(
                System.currentTimeMillis(),
                DateUtils.isoDateFormat
            ) && (toadyTime ?: 0) >= 3
        ) {
            return false
        }
        return true
    }
}
