/*
 * Binds one live-room entry: title, anchor name, cover image, view count and a playing-or-replay
 * tag. Clicks and delayed show events go to the attached listener, cast to GameLiveItemListener,
 * along with the item's position. No listener is called when the listener is null.
 */
package com.gallafen.mall.goodslist3.game.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goodslist3.game.bean.DeliverItem
import com.gallafen.mall.goodslist3.game.bean.LiveRoomInfoDTO
import com.gallafen.mall.stat.LogViewHolder

class GameLiveItemHolder(view: View) : LogViewHolder<DeliverItem<LiveRoomInfoDTO?>?>(view) {

    /**
     * Kept so the click handler sends whichever room was bound most recently.
     */
    private var mItemBean: LiveRoomInfoDTO? = null

    companion object {
        val LAYOUT_ID = ResourceIdsBlockTwo.live_item_view
    }

    override fun onBindData(data: DeliverItem<LiveRoomInfoDTO?>?) {
        super.onBindData(data)
        var status: String? = null
        mItemBean = data?.data;
        val tvDesc = helper.getView<View>(ResourceIdsBlockOne.live_title) as TextView
        tvDesc.text = mItemBean?.title
        // An empty anchor name is written as "" so a reused view does not keep the previous room's
        // name.
        if (!TextUtils.isEmpty(mItemBean?.anchorName)) {
            helper.setText(ResourceIdsBlockOne.live_anchor_name, mItemBean?.anchorName)
        } else {
            helper.setText(ResourceIdsBlockOne.live_anchor_name, "")
        }
        if (mItemBean?.coverUrl != null) {
            ImageUtils.displayImageWithOptions(
                helper.getView<View>(ResourceIdsBlockOne.live_cover) as ImageView,
                mItemBean?.coverUrl,
                ImageUtils.getDefaultOptions()
            )
        }
        itemView.setOnClickListener { _ ->
            (listener as GameLiveItemListener?)?.onItemClick(mItemBean, itemPosition);
        }

        helper.setText(ResourceIdsBlockOne.live_view_count, data?.data?.viewCount)
        status = data?.data?.status
        // Only the exact status "REPLAYING" shows the replay tag; any other status, including
        // null, shows the playing tag.
        if (status == "REPLAYING") {
            helper.setVisible(ResourceIdsBlockOne.live_playing_tag, false)
            helper.setVisible(ResourceIdsBlockOne.live_replay_tag, true)
        } else {
            helper.setVisible(ResourceIdsBlockOne.live_playing_tag, true)
            helper.setVisible(ResourceIdsBlockOne.live_replay_tag, false)
        }
    }

    /**
     * Reports the show with the currently bound room and its position.
     */
    override fun onVisibleToUserDelay() {
        (listener as GameLiveItemListener?)?.onItemShow(data?.data, itemPosition)
    }
}
