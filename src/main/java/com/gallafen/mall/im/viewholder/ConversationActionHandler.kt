/*
 * Base class for message menu callbacks that is tied to one conversation and one host activity.
 * Each method first checks the shared companion surgeonFlag: when it is set and
 * InstrumentAPI.support accepts the method's id, the call goes to surgeon$dispatch with this
 * object and the arguments. Otherwise the popup menu click returns false, reportConversation opens
 * the chat report, and the other callbacks do nothing, so subclasses override the ones they need.
 * onMessageRecall from MessageMenuCallback is not implemented here, so every concrete subclass has
 * to supply it.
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
 * T is the type of the bound item passed to onDataBound, and both constructor values may be null.
 */
abstract class ConversationActionHandler<T>(
  private val conversationInfo: ConversationInfo?,
  private val activity: FragmentActivity?
) : MessageMenuCallback<T> {

  override fun onPopupMenuItemClick(
    message: MessageInfo?,
    anchorView: View?,
    type: PopupMenuType?
  ): Boolean {
    // Unlike the Unit callbacks, this dispatch result is cast to Boolean and returned as the click
    // result.
    if (surgeonFlag != null && InstrumentAPI.support(surgeonFlag, "-732284829")) {
      return surgeonFlag!!.`surgeon$dispatch`(
        "-732284829",
        arrayOf<Any?>(this, message, anchorView, type)
      ) as Boolean
    }
    // This is the default result when no dispatch applies, and subclasses override the method to
    // return their own.
    return false
  }

  override fun onMessageAction(message: MessageInfo?) {
    if (surgeonFlag != null && InstrumentAPI.support(surgeonFlag, "-1068027619")) {
      surgeonFlag!!.`surgeon$dispatch`("-1068027619", arrayOf<Any?>(this, message))
    }
  }

  override fun onDataBound(data: T, position: Int, isShow: Boolean) {
    if (surgeonFlag != null && InstrumentAPI.support(surgeonFlag, "1391287425")) {
      surgeonFlag!!.`surgeon$dispatch`("1391287425", arrayOf<Any?>(this, data, position, isShow))
    }
  }

  override fun onMessageDelete(message: MessageInfo?) {
    if (surgeonFlag != null && InstrumentAPI.support(surgeonFlag, "860382449")) {
      surgeonFlag!!.`surgeon$dispatch`("860382449", arrayOf<Any?>(this, message))
    }
  }

  /**
   * These reply hooks are open members added on top of MessageMenuCallback and do nothing by
   * default.
   */
  open fun onReplyClick(replyInfo: ReplyInfo?) {
    if (surgeonFlag != null && InstrumentAPI.support(surgeonFlag, "85081409")) {
      surgeonFlag!!.`surgeon$dispatch`("85081409", arrayOf<Any?>(this, replyInfo))
    }
  }

  open fun onReplyLongClick(replyInfo: ReplyInfo?) {
    if (surgeonFlag != null && InstrumentAPI.support(surgeonFlag, "1592452353")) {
      surgeonFlag!!.`surgeon$dispatch`("1592452353", arrayOf<Any?>(this, replyInfo))
    }
  }

  override fun reportConversation() {
    if (surgeonFlag != null && InstrumentAPI.support(surgeonFlag, "1403634641")) {
      surgeonFlag!!.`surgeon$dispatch`("1403634641", arrayOf<Any?>(this))
      // The return stops the report from also opening after a dispatched call.
      return
    }
    // Without a conversation the call ends quietly; the activity may still be null and is passed
    // on unchanged.
    conversationInfo ?: return
    ReportUtil.gotoChatReport(conversationInfo, activity)
  }

  companion object {
    /**
     * The flag lives in the companion object, so a single value is shared by every instance and
     * subclass.
     */
    private var surgeonFlag: ISurgeon? = null
  }
}
