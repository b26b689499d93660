package im

/**
 * 未读数监听器
 *
 **/
public interface UnreadCountListener {

    /**
     * 未读数变化监听
     *
     * @param unreadCount  新的未读数
     */
    fun onUnreadCountChanged( unreadCount:Int);

}
