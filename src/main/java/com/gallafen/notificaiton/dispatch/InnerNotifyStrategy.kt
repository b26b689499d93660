/*
 * Shows in-app notices in a single floating NoticeWindow. dispatch routes each message to
 * showOrUpdate, which either replaces the window when the message's notifyId differs from the open
 * one's, or pushes the new content into the open window. The window field is the only shared
 * state. showWindow registers this object as the dismiss listener, so onDismiss can clear that
 * field and a later message opens a fresh window. Every method first checks whether the
 * companion's ISurgeon supports its key; if so, it hands over the call and its arguments and
 * returns instead of running its own body.
 */
package com.gallafen.notificaiton.dispatch

import androidx.fragment.app.Fragment
import app.notice.NoticeWindow
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.uikit.widget.floating.NotifyMessageWrapper
import com.gallafen.common.adapter.gundamx.BaseBizFragment
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.notification.api.NotifyMessage
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.taobao.orange.OrangeConfig

public class InnerNotifyStrategy : NotifyStrategy, NoticeWindow.DismissListener {

    /**
     * Current window, or null once it has been dismissed; its notifyId decides between replacing
     * and updating.
     */
    private var window: NoticeWindow? = null
    /**
     * Read once per instance; a config value that does not parse as a Long, such as "3s", falls
     * back to 3000.
     */
    private var stayTime: Long = OrangeConfig.getInstance().getConfig(
        "notify_config",
        "inner_notification_stay_time",
        "3000"
    ).toLongOrNull() ?: 3000L

    private fun showWindow(msg: NotifyMessage) {
        if(InstrumentAPI.support(`$surgeonFlag`,"-441421903")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-441421903",arrayOf<Any?>(this,msg))
            return
        }
        //关掉原来的
        window?.autoDismiss()
        // The replaced window's listener is detached so that its dismiss callback cannot reach
        // onDismiss and null out the field after it points at the new window.
        window?.setDismissListener(null)

        // The new window uses the configured stayTime and reports its own dismissal back to
        // onDismiss.
        window = NoticeWindow(toWrapper(msg), stayTime).apply {
            setDismissListener(this@InnerNotifyStrategy)
            show()
        }

    }

    private fun showOrUpdate(msg: NotifyMessage) {
        if(InstrumentAPI.support(`$surgeonFlag`,"1413174457")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("1413174457",arrayOf<Any?>(this,msg))
            return
        }
        // This is also true when no window is open and msg carries a notifyId, since the left side
        // is then null.
        if (window?.notifyId != msg.notifyId) {
            showWindow(msg)
            // baseFragment ends up null unless the current activity is a BaseActivity whose
            // current fragment is a BaseBizFragment; either way it is passed to setPageInfo.
            val activity = GundamxFramework.getInstance()?.environment?.currentActivity
            val currentFragment: Fragment? = if (activity is BaseActivity) activity.currentFragment else null
            val baseFragment = currentFragment as? BaseBizFragment

            // The show event is logged only when a new window opens, not when an open window's
            // content is updated.
            BizLogBuilder
                .createShowEvent("top_tips")
                .setPageInfo("gcmall.top_tips.windows.0_show", baseFragment)
                .commit2()
        } else {
            updateWindow(msg)
        }
    }

    private fun toWrapper(msg: NotifyMessage) : NotifyMessageWrapper {
        if(InstrumentAPI.support(`$surgeonFlag`,"-340899965")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("-340899965",arrayOf<Any?>(this,msg)) as NotifyMessageWrapper
        }
        // Copies fields one to one, except navigationUrl, where null becomes an empty string.
        return NotifyMessageWrapper(
            messageId = msg.messageId,
            title = msg.title,
            content = msg.content,
            iconUrl = msg.iconUrl,
            navigationUrl = msg.navigationUrl ?: "",
            messageSource = msg.messageSource,
            pushType = msg.pushType,
            bizType = msg.bizType,
            msgType = msg.msgType,
            extension = msg.extension,
            notifyId = msg.notifyId,
            prefix = msg.prefix
        )
    }

    private fun updateWindow(msg: NotifyMessage) {
        if(InstrumentAPI.support(`$surgeonFlag`,"1033416505")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("1033416505",arrayOf<Any?>(this,msg))
            return
        }

        // Does nothing if the window was dismissed in the meantime.
        window?.updateMessage(toWrapper(msg))
    }

    override fun onDismiss(window: NoticeWindow) {
        if(InstrumentAPI.support(`$surgeonFlag`,"1083296280")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("1083296280",arrayOf<Any?>(this,window))
            return
        }
        // Clears the field whichever window is passed in, so a later message with a notifyId opens
        // a new window.
        this.window = null
    }

    override fun dispatch(msg: NotifyMessage) {
        if(InstrumentAPI.support(`$surgeonFlag`,"110893208")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("110893208",arrayOf<Any?>(this,msg))
            return
        }
        showOrUpdate(msg)
    }

    override fun strategyType() : StrategyType  {
        if(InstrumentAPI.support(`$surgeonFlag`,"649037865")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("649037865",arrayOf<Any?>(this)) as StrategyType
        }
        return StrategyType.Inner
    }

    companion object {
        /**
         * Shared by all instances of this class and consulted by every method's support check.
         */
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
