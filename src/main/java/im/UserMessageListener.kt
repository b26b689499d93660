package im

/**
 * 消息监听器
 *
 **/
public interface UserMessageListener {

    /**
     * 收到用户消息回调
     *
     * @param remoteUid  聊天对象ID
     * @param content   消息内容
     */
    fun onUserMessage(remoteUid: String, content: String)

}
