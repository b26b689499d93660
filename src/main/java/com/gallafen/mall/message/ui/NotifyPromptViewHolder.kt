/*
 * Shows the notification-permission prompt row. It logs one exposure per item, and its button logs
 * a click and opens the notification settings page. Closing the prompt is handled by the adapter
 * creator, which stores the close time under KEY_CLOSE_NOTIFY_PROMPT_TIME.
 */
package com.gallafen.mall.message.ui

import android.view.View
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.base.uikit.widget.LogViewHolder
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.message.MessageIds
import com.gallafen.mall.message.MessageLayouts
import com.gallafen.notification.api.INotificationService
import com.r2.diablo.arch.componnent.axis.ServiceLocator

class NotifyPromptViewHolder(itemView: View) : LogViewHolder<BizMessageItem>(itemView) {

    companion object {
        /**
         * Holds the time in milliseconds when the user closed the prompt.
         */
        const val KEY_CLOSE_NOTIFY_PROMPT_TIME = "key_close_notify_prompt_time"

        private val LAYOUT = MessageLayouts.NOTIFY_PROMPT

        fun getLayout(): Int {
            return LAYOUT
        }
    }


    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        val data = getData()
        // The exposed flag lives on the data item, so binding the same item again logs nothing. A
        // new item object logs again.
        if(data != null && !data.exposed) {
            data.exposed = true
            BizLogBuilder.makeShow().setSpm("message_center", "messagepermissions", "").commit()
        }
    }

    override fun onBindData(data: BizMessageItem?) {
        super.onBindData(data)
        // A new listener is set on each bind and replaces the previous one. item_type 1 marks this
        // click, and 2 marks a click on the close button.
        itemView.findViewById<ButtonView>(MessageIds.NOTIFY_PERMISSION).setOnClickListener {
            BizLogBuilder.makeClick().setSpm("message_center", "messagepermissions", "")
                .putArg("item_type", 1).commit()
            val service = ServiceLocator.getService(INotificationService::class.java)
            // When no notification service is registered, the click only logs.
            if(service != null){
                service.openNotificationSettingPage()
            }
        }
    }
}
