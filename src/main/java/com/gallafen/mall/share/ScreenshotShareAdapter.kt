/*
 * Displays a list of share targets in a RecyclerView, giving each item an icon and label chosen by
 * its platform name. Every bind resets the label colour, hides the "new" badge and routes a tap on
 * the whole item to the supplied callback with that item's platform.
 */
package com.gallafen.mall.share

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.gallafen.base.uikit.widget.ButtonView

/**
 * List order is display order, and positions index straight into it, so the list must not change
 * without notifying the adapter.
 */
class ScreenshotShareAdapter(
    private val platforms: List<SharePlatformBean>,
    private val onItemClick: (SharePlatformBean) -> Unit
) : RecyclerView.Adapter<ScreenshotShareAdapter.ViewHolder>() {

    /**
     * Looks up the three child views once per inflated item, so rebinding a recycled holder
     * repeats no findViewById calls.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivLogo: ImageView = view.findViewById(ShareViewRes.iv_logo)
        val tvName: TextView = view.findViewById(ShareViewRes.tv_name)
        val iconNew: ButtonView = view.findViewById(ShareViewRes.icon_new)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the view itself; passing parent
        // still lets the item's layout params be resolved.
        val view = LayoutInflater.from(parent.context)
            .inflate(ShareLayoutRes.item_screenshot_share, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val platform = platforms[position]

        bindPlatformIcon(holder, platform.name)

        // Colour and badge are reset on every bind because holders are reused. 0xFF111111 is an
        // opaque near-black ARGB value, a Long literal, so toInt() is needed.
        holder.tvName.setTextColor(0xFF111111.toInt())
        holder.iconNew.visibility = View.GONE

        // The lambda captures this bind's platform, so a recycled holder reports the item it
        // currently shows.
        holder.itemView.setOnClickListener {
            onItemClick(platform)
        }
    }

    override fun getItemCount() = platforms.size

    // Unknown platform names leave the item's icon and label untouched.
    private fun bindPlatformIcon(holder: ViewHolder, platformName: String) {
        // Matching is exact and case-sensitive, so "wechat" matches no branch.
        when (platformName) {

            "Wechat" -> {
                holder.ivLogo.setImageResource(ShareIconRes.ic_share_wechat)
                holder.tvName.setText(ShareStringRes.share_wechat)
            }

            "WechatMoments" -> {
                holder.ivLogo.setImageResource(ShareIconRes.ic_share_wechat_moments)
                holder.tvName.setText(ShareStringRes.share_wechat_moments)
            }

            "QQ" -> {
                holder.ivLogo.setImageResource(ShareIconRes.ic_share_qq)
                holder.tvName.setText(ShareStringRes.share_qq)
            }

            "Xhs" -> {
                holder.ivLogo.setImageResource(ShareIconRes.ic_share_xhs)
                holder.tvName.setText("小红书")
            }

            "KuaiShou" -> {
                holder.ivLogo.setImageResource(ShareIconRes.ic_share_wechat)
                holder.tvName.setText("快手")
            }

            "downloadPic" -> {
                holder.ivLogo.setImageResource(ShareIconRes.ic_share_download)
                holder.tvName.setText("保存图片")
            }

            "DouYin" -> {
                holder.ivLogo.setImageResource(ShareIconRes.ic_share_douyin)
                holder.tvName.setText(ShareStringRes.share_douyin)
            }

        }
    }
}
