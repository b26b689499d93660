/*
 * Fills one list row from a UserInfoDTO with name, avatar, work-number tag, online state, read
 * state and identity name. A null item or null fields give empty text or hidden views rather than
 * failing.
 */
package com.gallafen.mall.im.dialog.userinfolist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.bean.UserInfoDTO
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class UserInfoViewHolder(itemView: View) : ItemViewHolder<UserInfoDTO>(itemView) {

    override fun onBindItemData(data: UserInfoDTO?) {
        super.onBindItemData(data)
        // 设置用户名
        with(getHelper().getView(ResourceIds.tvUserName) as TextView) {
            // Name and work number are joined with no separator, and a null part becomes an empty
            // string.
            text = "${data?.userName.orEmpty()}${data?.workNo.orEmpty()}"
        }

        // 设置头像
        with(getHelper().getView(ResourceIds.ivAvatar) as ImageView) {
            ImageUtils.loadImage(this, data?.avatar)
        }

        // 设置工号显示
        with(getHelper().getView(ResourceIds.tvWorkNoTag) as TextView) {
            // The tag shows only for a non-empty workNo, which is the same value appended to the
            // name above.
            visibility = if(!data?.workNo.isNullOrEmpty()) View.VISIBLE else View.GONE
        }

        // 设置在线状态
        with(getHelper().getView(ResourceIds.tvOnlineStatus) as TextView) {
            text = if(data?.online == true) "在线" else "离线"
            // A null online counts as offline for both the text and the enabled state.
            isEnabled = data?.online ?: false
        }

        // 设置消息状态
        with(getHelper().getView(ResourceIds.tvReadStatus) as TextView) {
            // When isRead is null, the view is hidden.
            data?.isRead?.let {
                // Rows built by UserInfoListViewModel.filterUserList have isRead cleared, so for
                // them this branch never runs and the view stays hidden.
                visibility = View.VISIBLE
                text = if(it) "已读" else "未读"
            } ?: run { visibility = View.GONE }
        }

        // 设置身份名称
        with(getHelper().getView(ResourceIds.tvIdentityName) as TextView) {
            // A null identityName likewise hides the view.
            data?.identityName?.let {
                visibility = View.VISIBLE
                text = it
            } ?: run { visibility = View.GONE }
        }
    }
}
