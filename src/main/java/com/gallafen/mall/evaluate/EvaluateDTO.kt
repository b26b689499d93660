/*
 * Holds the settings for an evaluation prompt about a game and goods item as nullable mutable
 * fields, with no logic. @Keep stops code shrinking from removing or renaming it.
 */
package com.gallafen.mall.evaluate

import androidx.annotation.Keep

@Keep
class EvaluateDTO {
    var gameId: String? = null
    var goodsId: String? = null
    var scene: String? = null //评价拉取场景
    var fatigueTime: Long? = null //好评疲劳周期
    var badFatigueTime: Long? = null //差评疲劳周期
    var scoreThreshold: Int? = null //分值门槛
    var conditionOfHasScored: Boolean? = null //是否已评分条件
    var highGuideTitle: String? = null // 高星引导标题
    var highGuideText: String? = null //高星引导文案
    var lowGuideTitle: String? = null // 低星引导标题
    var lowGuideText: String? = null //低星引导文案
    var defaultComment: String? = null //默认评论内容

    /**
     * The override texts are kept beside the high-star texts; this class does not choose between
     * them.
     */
    var ovHighGuideTitle: String? = null // 覆盖高星引导标题
    var ovHighGuideText: String? = null //覆盖高星引导文案
}
