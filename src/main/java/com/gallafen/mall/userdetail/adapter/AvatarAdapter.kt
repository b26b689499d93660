/*
 * Displays AvatarItem entries for avatar selection, inflating each row from the holder's own
 * layout and handing it the click callback. DiffCallback treats two items as the same row when
 * their avatarUrl matches. When such a row's contents differ, it returns the new selected flag as
 * a payload, and the three-argument bind then calls updateChecked instead of rebinding the whole
 * item.
 */
package com.gallafen.mall.userdetail.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.gallafen.mall.userdetail.SelectAvatarFragment.AvatarItem
import com.gallafen.mall.userdetail.holder.AvatarViewHolder

/**
 * 头像选择Adapter
 */
class AvatarAdapter(private val onItemClick: (Int, AvatarItem) -> Unit) :
    ListAdapter<AvatarItem, AvatarViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(AvatarViewHolder.getLayoutId(), parent, false)
        return AvatarViewHolder(view, onItemClick)
    }

    override fun onBindViewHolder(holder: AvatarViewHolder, position: Int) {
        holder.bindItem(getItem(position))
    }

    override fun onBindViewHolder(
        holder: AvatarViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        // No payloads means a first bind or a change with nothing attached, so the whole item is
        // bound.
        if (payloads.isEmpty()) {
            holder.bindItem(getItem(position))
        } else {
            // Partial update: a Boolean payload carries the new checked state
            for (payload in payloads) {
                if (payload is Boolean) {
                    holder.updateChecked(payload)
                }
            }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<AvatarItem>() {
        override fun areItemsTheSame(oldItem: AvatarItem, newItem: AvatarItem): Boolean {
            return oldItem.avatarUrl == newItem.avatarUrl
        }

        override fun areContentsTheSame(oldItem: AvatarItem, newItem: AvatarItem): Boolean {
            return oldItem == newItem
        }

        /**
         * DiffUtil calls this only for rows whose url matches but whose contents differ. For
         * example, selected going from false to true yields payload true.
         */
        override fun getChangePayload(oldItem: AvatarItem, newItem: AvatarItem): Any? {
            return newItem.selected
        }
    }
}
