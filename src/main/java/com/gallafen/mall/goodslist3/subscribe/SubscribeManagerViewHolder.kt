/*
 * Holds one subscription's row and rebinds every view on each bind, looking each one up by id. The
 * adapter's listener is cast to OnItemActionListener, and each tap reports back through it. The
 * reminder label comes from pushConfig's gapDays and timePeriod, mapped to the dialog's enums.
 * Those same values open the dialog already set to the current choice. The row never changes its
 * own item, so the listener must update the data and rebind the row.
 */
package com.gallafen.mall.goodslist3.subscribe

import android.view.View
import android.widget.TextView
import com.gallafen.mall.goodslist3.bean.GoodsPriceTrendSubscribeItem
import com.gallafen.mall.goodslist3.dialog.SubscribeRemindSettingDialog
import com.gallafen.mall.uicomponents.dialog.JymDialog
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import resources.R

/**
 * One row of the subscription manager: the subscription's title, its search conditions and tip,
 * its reminder setting (tap to change it in [SubscribeRemindSettingDialog]), a delete button that
 * asks for confirmation, and a button that opens the subscription's search.
 */
class SubscribeManagerViewHolder(itemView: View) : ItemViewHolder<GoodsPriceTrendSubscribeItem>(itemView) {

    /**
     * Every callback gets the item and the adapter position read at the moment of the tap or
     * choice, not at bind time.
     */
    interface OnItemActionListener {
        /**
         * Called with the values picked in the dialog; the row's label stays as it was until the
         * row is bound again.
         */
        fun onRemindSettingChanged(
            remindCycle: SubscribeRemindSettingDialog.RemindCycle,
            remindTime: SubscribeRemindSettingDialog.RemindTime,
            item: GoodsPriceTrendSubscribeItem,
            position: Int
        )

        fun onNoticeSettingClick(item: GoodsPriceTrendSubscribeItem, position: Int)

        fun onDeleteConfirmed(item: GoodsPriceTrendSubscribeItem, position: Int)
    }

    companion object {
        @JvmStatic
        fun getLayoutId(): Int = R.layout.subscribe_manager_item
    }

    override fun onBindItemData(data: GoodsPriceTrendSubscribeItem?) {
        super.onBindItemData(data)
        // A null item returns before anything is set, so a recycled row keeps the texts and click
        // listeners of its earlier item.
        val item = data ?: return
        // If the listener does not implement OnItemActionListener, actions is null: the dialogs
        // still open, but no choice is reported.
        val actions = listener as? OnItemActionListener
        itemView.findViewById<TextView>(R.id.subscribe_title).text = item.title
        // For example, ["iOS", "全区"] shows "iOS | 全区"; an empty list shows an empty line.
        itemView.findViewById<TextView>(R.id.subscribe_conditions).text = item.searchConditionContent.joinToString(" | ")
        itemView.findViewById<TextView>(R.id.subscribe_tip).apply {
            text = item.tipContent
            // An empty tip is hidden with GONE, so it takes no space in the row.
            visibility = if (item.tipContent.isEmpty()) View.GONE else View.VISIBLE
        }
        val cycle = remindCycle(item.pushConfig?.gapDays)
        val time = remindTime(item.pushConfig?.timePeriod)
        itemView.findViewById<TextView>(R.id.subscribe_remind).apply {
            // If either value is NONE, the label reads 未设置. For example, gapDays 7 with timePeriod
            // 2 gives "提醒设置：每周 下午". Any cycle other than DAY shows 每周, and the else branch can
            // only be NIGHT, because NONE was ruled out above.
            text = if (cycle == SubscribeRemindSettingDialog.RemindCycle.NONE || time == SubscribeRemindSettingDialog.RemindTime.NONE) {
                "提醒设置：未设置"
            } else {
                "提醒设置：" + (if (cycle == SubscribeRemindSettingDialog.RemindCycle.DAY) "每天" else "每周") + " " +
                    when (time) {
                        SubscribeRemindSettingDialog.RemindTime.MORNING -> "上午"
                        SubscribeRemindSettingDialog.RemindTime.AFTERNOON -> "下午"
                        else -> "晚上"
                    }
            }
            setOnClickListener {
                // The lambda captures this bind's item. bindingAdapterPosition is read when the
                // choice comes back, and RecyclerView gives -1 if the row has left the adapter by
                // then.
                SubscribeRemindSettingDialog(context, cycle, time) { newCycle, newTime ->
                    actions?.onRemindSettingChanged(newCycle, newTime, item, bindingAdapterPosition)
                }.show()
            }
        }
        itemView.findViewById<View>(R.id.subscribe_open).setOnClickListener {
            actions?.onNoticeSettingClick(item, bindingAdapterPosition)
        }
        itemView.findViewById<View>(R.id.subscribe_delete).setOnClickListener {
            JymDialog.Builder(context)
                .setTitle("删除订阅")
                .setMessage("删除后将不再收到该订阅的提醒")
                .setFirstButton("取消", null)
                .setSecondButton("删除") { dialog, _ ->
                    dialog.dismiss()
                    // The dialog is dismissed first, then the listener is told; any removal of the
                    // row is left to it.
                    actions?.onDeleteConfirmed(item, bindingAdapterPosition)
                }
                .show()
        }
    }

    /** The fragment's codes: 1 every day, 7 every week. */
    private fun remindCycle(gapDays: Int?) = when (gapDays) {
        1 -> SubscribeRemindSettingDialog.RemindCycle.DAY
        7 -> SubscribeRemindSettingDialog.RemindCycle.WEEK
        else -> SubscribeRemindSettingDialog.RemindCycle.NONE
    }

    /** The fragment's codes: 1 morning, 2 afternoon, 3 night. */
    private fun remindTime(timePeriod: Int?) = when (timePeriod) {
        // A null pushConfig, or any other code such as 0 or 4, maps to NONE, and the label then
        // shows 未设置.
        1 -> SubscribeRemindSettingDialog.RemindTime.MORNING
        2 -> SubscribeRemindSettingDialog.RemindTime.AFTERNOON
        3 -> SubscribeRemindSettingDialog.RemindTime.NIGHT
        else -> SubscribeRemindSettingDialog.RemindTime.NONE
    }
}
