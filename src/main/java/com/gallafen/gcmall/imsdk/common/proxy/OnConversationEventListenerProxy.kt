/*
 * Adapts the messaging SDK's conversation-change callbacks into calls on an app-level
 * ConversationListListener. Each of the ten list callbacks first asks InstrumentAPI whether a
 * replacement is registered for its method id. If one is, the arguments, receiver first, go to
 * surgeon$dispatch and the body is skipped. Otherwise the SDK batch is converted with the stored
 * uid on the calling thread, and the converted list is posted to the main thread, where the
 * listener is read and invoked if it is not null. Typing events are only logged and never reach
 * the listener.
 */
package com.gallafen.gcmall.imsdk.common.proxy

import com.alibaba.dingpaas.aim.AIMConvTypingCommand
import com.alibaba.dingpaas.aim.AIMConvTypingMessageContent
import com.alibaba.dingpaas.aim.AIMPubConvChangeListener
import com.alibaba.dingpaas.aim.AIMPubConversation
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import app.im.convert.ConversationConverter
import executor.MainThreadExecutor
import im.ConversationListListener
import log.Logger

/**
 * Holds the uid and listener as vals for its whole life, so changing either means building and
 * registering a new proxy.
 */
class OnConversationEventListenerProxy constructor(uid: String, listener: ConversationListListener?) :
    AIMPubConvChangeListener {
    /**
     * Callbacks read uid through this getter rather than the field, so when the hook reports
     * support for this id, the dispatched value, cast to String, replaces the constructor value.
     */
    val uid: String = uid
        get() {
            val surgeon = `$surgeonFlag`
            // The receiver is the only argument, so a dispatched getter can still reach this
            // instance.
            val arg = arrayOf<Any?>(this)
            if (InstrumentAPI.support(surgeon, "40178754")) {
                val token = surgeon!!.`surgeon$dispatch`("40178754", arg)
                return token as String
            }
            return field
        }
    /**
     * Nullable: a proxy built with a null listener still converts every batch but delivers
     * nothing; reads can be redirected through the hook just like uid.
     */
    val listener: ConversationListListener? = listener
        get() {
            val surgeon = `$surgeonFlag`
            val arg = arrayOf<Any?>(this)
            if (InstrumentAPI.support(surgeon, "-877780470")) {
                val token = surgeon!!.`surgeon$dispatch`("-877780470", arg)
                return token as ConversationListListener?
            }
            return field
        }

    override fun onConvClearMessage(aimPubConversationList: ArrayList<AIMPubConversation>) {
        val surgeon = `$surgeonFlag`
        val arg = arrayOf<Any?>(this@OnConversationEventListenerProxy, aimPubConversationList)
        // Support is checked on every call, so redirection can start or stop between two events on
        // the same proxy; the return keeps the conversion and delivery below from also running.
        if (InstrumentAPI.support(surgeon, "1030242559")) {
            surgeon!!.`surgeon$dispatch`("1030242559", arg)
            return
        }
        // Conversion runs on the SDK's calling thread before posting, so the main thread only
        // receives a finished list; a batch of three conversations becomes one list handed to one
        // listener call.
        val conversationInfoList = ConversationConverter.convertList(uid, aimPubConversationList)
        // Listener code may touch UI, so delivery moves to the main thread and this method returns
        // before the listener runs.
        MainThreadExecutor.runOnMainThread {
            // Read inside the posted block, so the listener used is whatever the getter returns
            // when the block runs, not when the event arrived.
            val listener = this@OnConversationEventListenerProxy.listener
            // With no listener the converted batch is simply discarded.
            if (listener != null) {
                listener.onConvClearMessage(conversationInfoList)
            }
        }
    }

    /**
     * Same redirect, convert and post sequence as onConvClearMessage, forwarding to the matching
     * draft callback.
     */
    override fun onConvDraftChanged(aimPubConversationList: ArrayList<AIMPubConversation>) {
        val surgeon = `$surgeonFlag`
        val arg = arrayOf<Any?>(this@OnConversationEventListenerProxy, aimPubConversationList)
        if (InstrumentAPI.support(surgeon, "286424792")) {
            surgeon!!.`surgeon$dispatch`("286424792", arg)
            return
        }
        val conversationInfoList = ConversationConverter.convertList(uid, aimPubConversationList)
        MainThreadExecutor.runOnMainThread {
            val listener = this@OnConversationEventListenerProxy.listener
            if (listener != null) {
                listener.onConvDraftChanged(conversationInfoList)
            }
        }
    }

    override fun onConvExtensionChanged(aimPubConversationList: ArrayList<AIMPubConversation>) {
        val surgeon = `$surgeonFlag`
        val arg = arrayOf<Any?>(this@OnConversationEventListenerProxy, aimPubConversationList)
        if (InstrumentAPI.support(surgeon, "1185755258")) {
            surgeon!!.`surgeon$dispatch`("1185755258", arg)
            return
        }
        val conversationInfoList = ConversationConverter.convertList(uid, aimPubConversationList)
        MainThreadExecutor.runOnMainThread {
            val listener = this@OnConversationEventListenerProxy.listener
            if (listener != null) {
                listener.onConvExtensionChanged(conversationInfoList)
            }
        }
    }

    /**
     * Same sequence again; only the listener method called differs, so a new list event should
     * copy this shape, including its own method id check.
     */
    override fun onConvLastMessageChanged(aimPubConversationList: ArrayList<AIMPubConversation>) {
        val surgeon = `$surgeonFlag`
        val arg = arrayOf<Any?>(this@OnConversationEventListenerProxy, aimPubConversationList)
        if (InstrumentAPI.support(surgeon, "788448744")) {
            surgeon!!.`surgeon$dispatch`("788448744", arg)
            return
        }
        val conversationInfoList = ConversationConverter.convertList(uid, aimPubConversationList)
        MainThreadExecutor.runOnMainThread {
            val listener = this@OnConversationEventListenerProxy.listener
            if (listener != null) {
                listener.onConvLastMessageChanged(conversationInfoList)
            }
        }
    }

    override fun onConvLocalExtensionChanged(aimPubConversationList: ArrayList<AIMPubConversation>) {
        val surgeon = `$surgeonFlag`
        val arg = arrayOf<Any?>(this@OnConversationEventListenerProxy, aimPubConversationList)
        if (InstrumentAPI.support(surgeon, "632258981")) {
            surgeon!!.`surgeon$dispatch`("632258981", arg)
            return
        }
        val conversationInfoList = ConversationConverter.convertList(uid, aimPubConversationList)
        MainThreadExecutor.runOnMainThread {
            val listener = this@OnConversationEventListenerProxy.listener
            if (listener != null) {
                listener.onConvLocalExtensionChanged(conversationInfoList)
            }
        }
    }

    /**
     * Same sequence; the uid passed to the converter is read through its getter on each event.
     */
    override fun onConvNotificationChanged(aimPubConversationList: ArrayList<AIMPubConversation>) {
        val surgeon = `$surgeonFlag`
        val arg = arrayOf<Any?>(this@OnConversationEventListenerProxy, aimPubConversationList)
        if (InstrumentAPI.support(surgeon, "1288754926")) {
            surgeon!!.`surgeon$dispatch`("1288754926", arg)
            return
        }
        val conversationInfoList = ConversationConverter.convertList(uid, aimPubConversationList)
        MainThreadExecutor.runOnMainThread {
            val listener = this@OnConversationEventListenerProxy.listener
            if (listener != null) {
                listener.onConvNotificationChanged(conversationInfoList)
            }
        }
    }

    /**
     * Same sequence, forwarding status changes on the main thread.
     */
    override fun onConvStatusChanged(aimPubConversationList: ArrayList<AIMPubConversation>) {
        val surgeon = `$surgeonFlag`
        val arg = arrayOf<Any?>(this@OnConversationEventListenerProxy, aimPubConversationList)
        if (InstrumentAPI.support(surgeon, "1953803015")) {
            surgeon!!.`surgeon$dispatch`("1953803015", arg)
            return
        }
        val conversationInfoList = ConversationConverter.convertList(uid, aimPubConversationList)
        MainThreadExecutor.runOnMainThread {
            val listener = this@OnConversationEventListenerProxy.listener
            if (listener != null) {
                listener.onConvStatusChanged(conversationInfoList)
            }
        }
    }

    override fun onConvTopChanged(aimPubConversationList: ArrayList<AIMPubConversation>) {
        val surgeon = `$surgeonFlag`
        val arg = arrayOf<Any?>(this@OnConversationEventListenerProxy, aimPubConversationList)
        if (InstrumentAPI.support(surgeon, "1639230628")) {
            surgeon!!.`surgeon$dispatch`("1639230628", arg)
            return
        }
        val conversationInfoList = ConversationConverter.convertList(uid, aimPubConversationList)
        MainThreadExecutor.runOnMainThread {
            val listener = this@OnConversationEventListenerProxy.listener
            if (listener != null) {
                listener.onConvTopChanged(conversationInfoList)
            }
        }
    }

    /**
     * Same sequence; the listener receives the converted list, not the SDK's ArrayList of
     * AIMPubConversation.
     */
    override fun onConvUnreadCountChanged(aimPubConversationList: ArrayList<AIMPubConversation>) {
        val surgeon = `$surgeonFlag`
        val arg = arrayOf<Any?>(this@OnConversationEventListenerProxy, aimPubConversationList)
        if (InstrumentAPI.support(surgeon, "-918064647")) {
            surgeon!!.`surgeon$dispatch`("-918064647", arg)
            return
        }
        val conversationInfoList = ConversationConverter.convertList(uid, aimPubConversationList)
        MainThreadExecutor.runOnMainThread {
            val listener = this@OnConversationEventListenerProxy.listener
            if (listener != null) {
                listener.onConvUnreadCountChanged(conversationInfoList)
            }
        }
    }

    /**
     * Same sequence, forwarding user extension changes.
     */
    override fun onConvUserExtensionChanged(aimPubConversationList: ArrayList<AIMPubConversation>) {
        val surgeon = `$surgeonFlag`
        val arg = arrayOf<Any?>(this@OnConversationEventListenerProxy, aimPubConversationList)
        if (InstrumentAPI.support(surgeon, "976961893")) {
            surgeon!!.`surgeon$dispatch`("976961893", arg)
            return
        }
        val conversationInfoList = ConversationConverter.convertList(uid, aimPubConversationList)
        MainThreadExecutor.runOnMainThread {
            val listener = this@OnConversationEventListenerProxy.listener
            if (listener != null) {
                listener.onConvUserExtensionChanged(conversationInfoList)
            }
        }
    }

    /**
     * Unlike the list callbacks, nothing is converted or posted here, and the conversation id,
     * command and content are not forwarded.
     */
    override fun onConvTypingEvent(
        conversationId: String,
        aimConvTypingCommand: AIMConvTypingCommand,
        aimConvTypingMessageContent: AIMConvTypingMessageContent
    ) {
        val surgeon = `$surgeonFlag`
        // Receiver first, then the three parameters in declaration order, matching the shape of
        // the other dispatch calls.
        val arg = arrayOf<Any?>(
            this@OnConversationEventListenerProxy,
            conversationId,
            aimConvTypingCommand,
            aimConvTypingMessageContent
        )
        if (InstrumentAPI.support(surgeon, "-2100817529")) {
            surgeon!!.`surgeon$dispatch`("-2100817529", arg)
            return
        }
        // Runs on the SDK's calling thread, since no main-thread post is made.
        Logger.log("OnConversationEventListenerProxy onConvTypingEvent")
    }

    /**
     * The flag lives in the companion, so one value is shared by every proxy and setting it
     * affects all instances at once.
     */
    companion object {
        // Set by the Surgeon hotfix runtime; a supported method id is dispatched to the patch instead.
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
        private const val TAG = "OnConversationEventListenerProxy"
    }
}
