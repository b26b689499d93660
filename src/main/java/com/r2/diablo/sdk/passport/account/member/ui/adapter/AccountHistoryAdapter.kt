/*
 * A RecyclerView adapter that lists saved accounts. It tags the row at curIndex as in use and, in
 * delete mode, shows a delete button on every other row. addData puts a new entry on top and makes
 * it current. removeDataByIndex keeps curIndex on the same entry when an earlier row goes, and
 * setAccountHistoryList swaps in a whole list. Row and delete clicks go to the OnItemClickListener
 * with the row's view holder, so the listener finds the position itself.
 */
package com.r2.diablo.sdk.passport.account.member.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.r2.diablo.base.image.DiablobaseImage
import com.r2.diablo.sdk.passport.account.core.util.setVisibleIf
import com.r2.diablo.sdk.passport.account.member.entity.AccountHistory
import com.r2.diablo.sdk.passport.account.member.DrawableResources
import com.r2.diablo.sdk.passport.account.member.ViewIds
import com.r2.diablo.sdk.passport.account.member.LayoutIds

class AccountHistoryAdapter(context: Context) : RecyclerView.Adapter<AccountHistoryAdapter.AccountHistoryViewHolder>() {
    private var mItemClickListener: OnItemClickListener? = null

    private var mAccountHistoryList: MutableList<AccountHistory> = mutableListOf()

    /**
     * Read on each bind, so a change made through setDeleteMode only shows on rows that are bound
     * again.
     */
    private var isDelMode = false

    /**
     * -1 means no row is current. Any other value marks the row at that position, which then gets
     * the in-use tag and no delete button.
     */
    private var curIndex = -1

    private val mContext: Context = context

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * 添加数据
     */
    fun addData(accountHistory: AccountHistory) {
        // A newly added account always becomes the current one, at the top of the list.
        mAccountHistoryList.add(0, accountHistory)
        curIndex = 0
        // The new entry is inserted at row 0 with the in-use tag, and the entry it pushed down to
        // row 1 is redrawn. With a single entry only row 0 exists.
        notifyItemInserted(0)
        if (mAccountHistoryList.size > 1) notifyItemChanged(1)
    }

    /**
     * 根据下标删除数据
     */
    fun removeDataByIndex(index: Int) {
        // An out-of-range index is ignored, with no change and no notification.
        if (index in mAccountHistoryList.indices) {
            mAccountHistoryList.removeAt(index)
            // The current entry moves up a row when a row before it goes.
            if (index < curIndex) curIndex--
            notifyItemRangeRemoved(index, 1)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setAccountHistoryList(list: MutableList<AccountHistory>, curIndex: Int) {
        // The caller's list is kept by reference, so later edits to it reach the adapter without
        // any notify call.
        mAccountHistoryList = list
        this.curIndex = curIndex
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: AccountHistoryViewHolder, position: Int) {
        // If binding throws, the stack trace is printed and the row keeps whatever views were
        // already set.
        try {
            val item: AccountHistory = mAccountHistoryList[position]

            DiablobaseImage.getInstance().loadCircleImage(
                item.headIconUrl,
                viewHolder.ivHeaderIcon,
                DrawableResources.defaultHeadIcon
            )

            // Position is never negative, so the -1 check keeps an empty current index from
            // matching any row.
            val isCurrent = position == curIndex && curIndex != -1
            viewHolder.tvUseTag setVisibleIf isCurrent

            // For example, with curIndex 0 in delete mode, rows 1 and up show delete and row 0
            // does not.
            viewHolder.tvDel setVisibleIf (isDelMode && !isCurrent)

            viewHolder.tvName.text = item.nickName ?: ""

            viewHolder.tvPhone.text = item.phoneNumber ?: ""

            viewHolder.tvRecentPlay.text = item.lastPlayGames

            viewHolder.tvRecentPlay setVisibleIf  item.lastPlayGames.isNotEmpty()

            // Holders are recycled, so both click listeners are set again on each bind, and each
            // uses this bind's isCurrent.
            viewHolder.tvDel.setOnClickListener {
                mItemClickListener?.onClickDelView(it, viewHolder)
            }

            viewHolder.clItemView.setOnClickListener {
                // Row clicks do nothing in delete mode or on the current account.
                if (!isDelMode && !isCurrent) {
                    mItemClickListener?.onClickItemView(it, viewHolder)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountHistoryViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false)
        return AccountHistoryViewHolder(itemView)
    }

    private fun getLayoutId(): Int = LayoutIds.itemAccountHistory

    /**
     * This is the adapter's live list, not a copy.
     */
    fun getData(): List<AccountHistory> {
        return this.mAccountHistoryList
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     */
    override fun getItemCount(): Int = mAccountHistoryList.size

    override fun getItemId(position: Int): Long {
        return 0
    }

    fun isDeleteMode(): Boolean {
        return isDelMode
    }

    /**
     * Nothing is redrawn here, so the caller must notify the adapter to refresh the visible rows.
     */
    fun setDeleteMode(isDeleteMode: Boolean) {
        this.isDelMode = isDeleteMode
    }

    interface OnItemClickListener {
        fun onClickItemView(v: View, viewHolder: AccountHistoryViewHolder)
        fun onClickDelView(v: View, viewHolder: AccountHistoryViewHolder)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mItemClickListener = onItemClickListener
    }

    inner class AccountHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val clItemView: View = itemView.findViewById(ViewIds.clItemView)
        val ivHeaderIcon: ImageView = itemView.findViewById(ViewIds.ivHeaderIcon)
        val tvName: TextView = itemView.findViewById(ViewIds.tvName)
        val tvPhone: TextView = itemView.findViewById(ViewIds.tvPhone)
        val tvRecentPlay: TextView = itemView.findViewById(ViewIds.tvRecentPlay)
        val tvUseTag: TextView = itemView.findViewById(ViewIds.tvUseTag)
        val tvDel: TextView = itemView.findViewById(ViewIds.tvDel)
    }
}
