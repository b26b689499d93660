/*
 * Receives push messages as a MessageListener and fans each one out to registered observers.
 * dispatch encodes the message into a map, adds two flags and passes the map to
 * MessageDisplayReporter for receive and display reporting. It then calls the global observers,
 * then those registered for the message's bizType, then those for its msgType. The three observer
 * collections are in-memory maps and a list that the register and remove methods edit directly. An
 * observer registered in several collections hears the same message once per collection.
 */
package push

import androidx.core.app.NotificationManagerCompat
import com.gallafen.push.agoo.MessageListener
import com.gallafen.push.api.INotificationProcessor
import com.gallafen.push.api.IPushMessageObserver
import com.gallafen.push.api.model.AgooMessage
import com.r2.diablo.arch.library.base.util.PermissionUtils
import com.r2.diablo.base.DiablobaseApp
import pushcodec.AgooMessageCodec
import app.push.MessageDisplayReporter

object PushDispatcher : MessageListener {

    private var processor: INotificationProcessor? = null
    /**
     * Keyed by bizType; each value is a set, so registering the same observer again under the same
     * key has no effect.
     */
    private val bizObservers = hashMapOf<String, MutableSet<IPushMessageObserver>>()
    private val msgTypeObservers = hashMapOf<Int, MutableSet<IPushMessageObserver>>()
    /**
     * A list, so adding the same observer twice makes dispatch call it twice; removeGlobalObserver
     * drops one occurrence.
     */
    private val globalObservers = mutableListOf<IPushMessageObserver>()

    override fun dispatch(message: AgooMessage?) {
        val messageMap = AgooMessageCodec.encode(message)
        // The value is "true" unless the app is in the foreground and showStyle equals 1.
        messageMap["k3"] =
            (!PermissionUtils.isAppForeground() || message?.messageBody?.exts?.prodata?.data?.getShowStyle() != 1).toString()
        // Records whether the app may post notifications, checked at dispatch time and stored as
        // "true" or "false".
        messageMap["k4"] =
            NotificationManagerCompat.from(
                DiablobaseApp.getInstance().applicationContext
            ).areNotificationsEnabled().toString()
        MessageDisplayReporter.reportReceive(messageMap)
        MessageDisplayReporter.reportDisplayForAlive(messageMap)
        if (globalObservers.isNotEmpty()) {
            globalObservers.forEach {
                it.onMessage(
                    message?.bizType,
                    message?.msgType,
                    message
                )
            }
        }
        if (bizObservers.isNotEmpty()) {
            // A null message or bizType finds no entry, since registration only inserts non-null
            // keys.
            bizObservers[message?.bizType]?.forEach {
                it.onMessage(
                    message?.bizType,
                    message?.msgType,
                    message
                )
            }
        }
        if (msgTypeObservers.isNotEmpty()) {
            msgTypeObservers[message?.msgType]?.forEach {
                it.onMessage(
                    message?.bizType,
                    message?.msgType,
                    message
                )
            }
        }
    }

    /**
     * Adds the observer under each given key and creates the set on first use; an empty array
     * registers nothing.
     */
    fun registerBizObserver(bizType: Array<String>, observer: IPushMessageObserver) {
        for (biz in bizType) {
            bizObservers[biz].let {
                if (it == null) {
                    bizObservers[biz] = mutableSetOf(observer)
                } else {
                    it.add(observer)
                }
            }
        }
    }

    fun registerMsgTypeObserver(msgTypes: Array<Int>, observer: IPushMessageObserver) {
        for (msgType in msgTypes) {
            msgTypeObservers[msgType].let {
                if (it == null) {
                    msgTypeObservers[msgType] = mutableSetOf(observer)
                } else {
                    it.add(observer)
                }
            }
        }
    }

    /**
     * Removing the last observer leaves an empty set under the key, so dispatch then iterates
     * nothing for it.
     */
    fun removeBizObserver(bizType: Array<String>, observer: IPushMessageObserver) {
        for (biz in bizType) {
            bizObservers[biz].let {
                it?.remove(observer)
            }
        }
    }

    fun removeMsgTypeObserver(msgType: Array<Int>, observer: IPushMessageObserver) {
        for (msg in msgType) {
            msgTypeObservers[msg].let {
                it?.remove(observer)
            }
        }
    }

    fun addGlobalObserver(observer: IPushMessageObserver) {
        globalObservers.add(observer)
    }

    fun removeGlobalObserver(observer: IPushMessageObserver) {
        globalObservers.remove(observer)
    }

    fun setNotificationProcessor(processor: INotificationProcessor?) {
        this.processor = processor
    }
}
