/*
 * Logs clicks on the recommended-game row and forwards real game picks to the fragment. Exposures
 * are deliberately ignored. The special "more" entry is logged under a "search" spm, and every
 * other entry is logged under "choose" with its name and id.
 */
package com.gallafen.mall.seller.fragment

import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.seller.bean.SellerGame
import com.gallafen.mall.seller.viewholder.RecGameListener
import com.gallafen.mall.seller.viewholder.RecGameViewHolder

class GameItemClickListener(val fragment: SellerFragment2) : RecGameListener {
    override fun onItemVisible(pos: Int, game: SellerGame?) {
        // Exposure is not logged
    }

    override fun onItemClick(pos: Int, game: SellerGame?) {
        // The "more" tile is recognised only by its game id matching RecGameViewHolder's sentinel
        // id.
        if(game?.gameId == RecGameViewHolder.getMoreGameId()) {
            val spm = fragment.generateCurrentSpm("search")
            BizLogBuilder.createClick()
                .setPageInfo(spm, fragment)
                .commit2()
        } else {
            val spm = fragment.generateCurrentSpm("choose")
            BizLogBuilder.createClick()
                .setPageInfo(spm, fragment)
                .addArg("game_name", game?.name)
                .addArg("game_id", game?.gameId)
                .commit2()
        }
        // Logging always happens first. A null game can still produce a click event but never
        // reaches onGameClick.
        game?.let {
            fragment.onGameClick(it, pos)
        }
    }
}
