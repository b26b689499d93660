/*
 * Keeps one sorted, observable copy of the user's conversations: the first load and every later
 * data-source event go through merge, which rebuilds the whole list under the list's lock. Events
 * reach the list only between onCreate and onDestroy.
 */
package com.gallafen.gcmall.imsdk.common.provider

import app.loader.ListLoader
import callback2.Callback2
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationDataSource
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.params.RuntimeLoadParam
import com.gallafen.gcmall.imsdk.common.reactive.ObservableArrayList
import com.gallafen.gcmall.imsdk.common.reactive.ObservableList

/**
 * The signed-in user's conversation list while the IM session lives: onCreate loads it from the
 * data source and follows its added/updated/deleted events; onDestroy stops following and empties
 * it. Pinned conversations (position 1) come first, then the most recently modified.
 */
class ConversationRuntimeProvider(private val dataSource: ConversationDataSource) : ListLoader<ConversationInfo> {

    /**
     * A higher position sorts first, then a newer modifyTime: position 1 at time 100 precedes
     * position 0 at time 500, and among equal positions 500 precedes 100.
     */
    private val order = compareByDescending<ConversationInfo> { it.position }.thenByDescending { it.modifyTime }

    override val list: ObservableList<ConversationInfo> = ObservableArrayList(order)

    private val listener = object : ConversationDataSource.ConversationListener {
        override fun onAdded(entities: List<ConversationInfo>) = merge(entities, emptyList())

        override fun onUpdated(entities: List<ConversationInfo>) = merge(entities, emptyList())

        override fun onDeleted(entities: List<ConversationInfo>) = merge(emptyList(), entities)
    }

    override fun onCreate() {
        // The listener is added before the load starts, so changes reported while loading are
        // merged too.
        dataSource.addListener(listener)
        // Only the second callback's result is used; the param's callback ignores everything, and
        // a failed load leaves the list to the listener events.
        dataSource.load(RuntimeLoadParam(PAGE_SIZE, 1, null, object : ListLoader.LoadCallback<ConversationInfo> {
            override fun onComplete(param: RuntimeLoadParam<ConversationInfo>) {}
            override fun onFailure(param: RuntimeLoadParam<ConversationInfo>, code: Int?, msg: String?) {}
            override fun onSuccess2(param: RuntimeLoadParam<ConversationInfo>, data: List<ConversationInfo>) {}
        }), object : Callback2<List<ConversationInfo>> {
            override fun onSuccess(result: List<ConversationInfo>?) = merge(result.orEmpty(), emptyList())

            override fun onError2(code: Int?, msg: String?, vararg extra: Any?) {}
        })
    }

    override fun onDestroy() {
        dataSource.removeListener(listener)
        // Cleared under the same lock merge holds, so it never interleaves with a merge in
        // progress.
        synchronized(list) { list.clear() }
    }

    /** A conversation stands once, by its identity: a newer copy replaces the older one. */
    private fun merge(changed: List<ConversationInfo>, removed: List<ConversationInfo>) {
        synchronized(list) {
            // Removals apply before changes, so an identity in both keeps its changed copy: with
            // [A, B] listed, removed [B] and changed [C, A2], the list becomes A2 and C, then
            // sorted.
            val all = LinkedHashMap<Any?, ConversationInfo>()
            list.forEach { all[it.conversationIdentity] = it }
            removed.forEach { all.remove(it.conversationIdentity) }
            changed.forEach { all[it.conversationIdentity] = it }
            list.clear()
            list.addAll(all.values.sortedWith(order))
        }
    }

    companion object {
        private const val PAGE_SIZE = 1000
    }
}
