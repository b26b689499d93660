package im

import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo

/**
 * Recall, receive and send events each deliver the affected messages as a list.
 */
public interface MessageEventListener {
    /**
     * 消息撤回回调。
     *
     * @param messageInfos 撤回的消息
     */
    fun onRecallMessage(messageInfos: List<MessageInfo>)

    /**
     * 接收消息回调。
     *
     * @param messageInfos 收到的消息列表
     */
    fun onReceiveMessage(messageInfos: List<MessageInfo>)

    /**
     * 消息发送回调。
     *
     * @param messageInfos 发送的消息列表
     */
    fun onSendMessage(messageInfos: List<MessageInfo>)

}
