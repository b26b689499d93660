package sa

/**
 * One page request of an IM runtime list (messages, conversations): how many items, which way from
 * the cursor (IMessageModule.RollType: 1 up to older, 2 down to newer), and the cursor time, null
 * for the newest end.
 */
interface DataObservable<T> {
    val pageSize: Int
    val rollType: Int
    val cursor: Long?
}
