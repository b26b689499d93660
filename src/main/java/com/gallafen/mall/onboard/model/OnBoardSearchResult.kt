/*
 * Mutable result page holding a track, games, deliver items and a paging flag, each nullable with
 * a default.
 */
package com.gallafen.mall.onboard.model

import androidx.annotation.Keep
import com.gallafen.common.bean.Track

@Keep
class OnBoardSearchResult (
    var track: Track? = null,
    var gameList: List<GameItem>? = null,
    var deliverComps: List<GameDeliverItem>? = null,
    var hasNextPage: Boolean? = false
)
