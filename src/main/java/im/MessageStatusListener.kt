package im

import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo

import java.util.HashMap

/**
 * Extension callbacks map each message, whose key may be null, to a HashMap of only its changed
 * fields; field names may be null, values may not.
 */
public interface MessageStatusListener {
    /** Messages removed from their conversation. */
    fun onMessageDeleted(messageInfoList: List<MessageInfo>?)

    /** Send status or unread count changed; each entry carries the message's new status. */
    fun onMsgStatusChanged(messageInfoList: List<MessageInfo>?)

    /** Messages recalled; each entry carries the recall state and information. */
    fun onMsgRecalled(messageInfoList: List<MessageInfo>?)

    /** Server extensions changed: each message mapped to its new extension. */
    fun onMsgExtensionChanged(extensionMap: Map<MessageInfo?, HashMap<String?, String>>?)

    /** Local extensions changed: each message mapped to its new local extension. */
    fun onMsgLocalExtensionChanged(extensionMap: Map<MessageInfo?, HashMap<String?, String>>?)

    /** New messages arrived. */
    fun onMessageListAdded(messageInfoList: List<MessageInfo>?)
}
