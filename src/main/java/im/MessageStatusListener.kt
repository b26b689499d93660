package im

import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo

import java.util.HashMap

/**
 * Extension callbacks map each message, whose key may be null, to a HashMap of only its changed
 * fields; field names may be null, values may not.
 */
public interface MessageStatusListener {
    /**
     * 消息新增回调。
     *
     * @param newMessageInfoEntities 新增的消息
     */
    fun onMessagesAdded(newMessageInfoEntities: List<MessageInfo>)

    /**
     * 消息更新回调。例如：消息被编辑、消息被撤回。
     *
     * @param updatedMessageInfoEntities 更新后的消息
     */
    fun onMessagesUpdated(updatedMessageInfoEntities: List<MessageInfo>)

    /**
     * 消息删除回调。
     *
     * @param deletedMessageInfoEntities 删除的消息
     */
    fun onMessagesDeleted(deletedMessageInfoEntities: List<MessageInfo>)

    /**
     * 消息扩展信息新增回调。
     *
     * @param collectionMap， key，消息实体，value，变化map
     */
    fun onExtensionsAdded(collectionMap: Map<MessageInfo?, HashMap<String?, String>>)

    /**
     * 消息扩展信息更新回调。
     *
     * @param collectionMap， key，消息实体，value，变化map
     */
    fun onExtensionsUpdated(collectionMap: Map<MessageInfo?, HashMap<String?, String>>)

    /**
     * 消息已读回调。
     *
     * @param updateMessageInfoEntities 更新后的消息
     */
    fun onMessagesRead(updateMessageInfoEntities: List<MessageInfo>)
}
