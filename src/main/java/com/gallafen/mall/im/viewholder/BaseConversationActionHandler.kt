/*
 * Supplies default handling for the message option callbacks of a conversation list, generic over
 * the item type T. Being abstract, it leaves onMessageDelete and onMessageRetry to subclasses.
 * Each method first asks InstrumentAPI whether the shared surgeonFlag hook supports its id; if so,
 * the hook receives the arguments and its result replaces the body. Otherwise every callback
 * except reportConversation does nothing. The conversation and activity given to the constructor
 * are read only by reportConversation.
 */
package com.gallafen.mall.im.viewholder

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.message.ReplyInfo
import com.gallafen.mall.im.util.ReportUtil
import com.gallafen.mall.im.widget.PopupMenuType

/**
 * 抽象类：负责消息操作的基本逻辑
 *
 * @param conversationIdentity  对话信息
 * @param activity 当前 Activity
 * @param T 数据类型
 */
abstract class BaseConversationActionHandler<T>(
    private val conversationIdentity: ConversationInfo?,
    private val activity: FragmentActivity?
) : MessageOptionsCallback<T> {

    override fun showMessagePopup(
        message: MessageInfo?,
        anchorView: View?,
        type: PopupMenuType?
    ): Boolean {
        // Without the hook the result is always false; a subclass must override this to return
        // anything else.
        if (InstrumentAPI.support(surgeonFlag, "-732284829")) {
            return surgeonFlag?.`surgeon$dispatch`(
                "-732284829",
                arrayOf<Any?>(
                    this,
                    message,
                    anchorView,  type)) as Boolean
        }
        return false
    }

    override fun onMessageForward(message: MessageInfo?) {
        if (InstrumentAPI.support(surgeonFlag, "-1068027619")) {
            surgeonFlag?.`surgeon$dispatch`("-1068027619", arrayOf<Any?>(this, message))
            return
        }
    }

    override fun updateItemVisibility(data: T, position: Int, isShow: Boolean) {
        if (InstrumentAPI.support(surgeonFlag, "1391287425")) {
            surgeonFlag?.`surgeon$dispatch`(
                "1391287425",
                arrayOf<Any?>(this, data, position, isShow))
            return
        }
    }

    override fun onMessageRecall(message: MessageInfo?) {
        if (InstrumentAPI.support(surgeonFlag, "860382449")) {
            surgeonFlag?.`surgeon$dispatch`("860382449", arrayOf<Any?>(this, message))
            return
        }
    }

    /**
     * onReplyAdded and onReplyRemoved are open but not part of MessageOptionsCallback, so only
     * callers holding this type can reach them.
     */
    open fun onReplyAdded(replyInfo: ReplyInfo?) {
        if (InstrumentAPI.support(surgeonFlag, "85081409")) {
            surgeonFlag?.`surgeon$dispatch`("85081409", arrayOf<Any?>(this, replyInfo))
            return
        }
    }

    open fun onReplyRemoved(replyInfo: ReplyInfo?) {
        if (InstrumentAPI.support(surgeonFlag, "1592452353")) {
            surgeonFlag?.`surgeon$dispatch`("1592452353", arrayOf<Any?>(this, replyInfo))
            return
        }
    }

    override fun reportConversation() {
        if (InstrumentAPI.support(surgeonFlag, "1403634641")) {
            surgeonFlag?.`surgeon$dispatch`("1403634641", arrayOf<Any?>(this))
            return
        }
        // A null conversation makes the report a silent no-op. The activity is passed on even when
        // it is null.
        if (this.conversationIdentity == null) return
        ReportUtil.gotoChatReport(
            this.conversationIdentity,
            this.activity
        )
    }

    companion object {
        /**
         * Held in the companion object, so every instance and subclass, whatever its T, checks the
         * same hook.
         */
        private var surgeonFlag: ISurgeon? = null
    }
}
