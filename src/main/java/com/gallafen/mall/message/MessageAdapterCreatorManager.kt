/*
 * Holds one shared registry of message item adapter creators, with at most one creator per
 * priority value, and hands them out from highest to lowest priority. Registering through
 * addCreator and reading sortedCreators both work on the same list, which is sorted in place.
 */
package com.gallafen.mall.message

import com.gallafen.mall.message.api.MessageItemAdapterCreator
import kotlin.LazyThreadSafetyMode

class MessageAdapterCreatorManager private constructor() {

    private val adapterCreatorList: MutableList<MessageItemAdapterCreator> by lazy { mutableListOf<MessageItemAdapterCreator>() }

    val sortedCreators: List<MessageItemAdapterCreator>
        get() {
            // The same mutable list is returned, not a copy, so later additions show through.
            if (creatorList.size > 1) {
               creatorList.sortWith(PriorityComparator())
            }
            return this.creatorList
        }

    // A creator whose priority is already registered is rejected
    fun addCreator(creator: MessageItemAdapterCreator): Boolean {
        // The check compares priority only, so adding two creators with priority 5 returns false
        // the second time.
        val creatorR = creatorList.firstOrNull { it.priority == creator.priority }
        if (creatorR != null) {
            return false
        }
        creatorList.add(creator)
        return true
    }

    private val creatorList: MutableList<MessageItemAdapterCreator>
        get() = adapterCreatorList

    // Orders creators by descending priority
    private class PriorityComparator : Comparator<MessageItemAdapterCreator> {
        override fun compare(o: MessageItemAdapterCreator, o1: MessageItemAdapterCreator): Int {
            // The arguments are swapped, so priorities 1, 3, 2 sort to 3, 2, 1.
            return compareValues(o1.priority, o.priority)
        }

    }

    companion object {
        /**
         * NONE mode does no locking, so the first access assumes a single thread.
         */
        private val instanceLazy: Lazy<MessageAdapterCreatorManager> =
            lazy(LazyThreadSafetyMode.NONE) { MessageAdapterCreatorManager() }
        val instance: MessageAdapterCreatorManager
            get() {
                return instanceLazy.value
            }
    }

}
