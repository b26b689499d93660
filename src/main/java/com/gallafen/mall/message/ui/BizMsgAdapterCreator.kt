/*
 * Builds the message-center list adapter and feeds it from the fragment-scoped MsgViewModel.
 * createAdapter must run first: it stores the view model and adapter, adds a BadgeListener to the
 * fragment lifecycle and observes the category list. Each emission replaces the whole list and
 * calls the callback stored by fetchBizData. Until then the view model is null, so refresh
 * requests do nothing.
 */
package com.gallafen.mall.message.ui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.GlobalContext
import com.gallafen.base.common.NetworkObserver
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.message.MessageIds
import com.gallafen.mall.message.api.MessageItemAdapterCreator
import com.gallafen.mall.message.viewmodel.MsgViewModel
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import log.AppLog

class BizMsgAdapterCreator : MessageItemAdapterCreator {

    /**
     * Any network state change, available or not, asks the view model to reload the category list.
     */
    val networkListener = object : NetworkObserver.NetworkListener { override fun onStateChanged(isAvailable: Boolean) {
        if(isAvailable){
            systemMsgViewModel?.refreshMsgCategory()
        }else{
            systemMsgViewModel?.refreshMsgCategory()
        }
    } }

    private var systemMsgViewModel: MsgViewModel? = null

    private var mRefreshListener: ((Boolean) -> Unit)? = null

    private var recyclerAdapter: RecyclerViewAdapter<BizMessageItem>? = null

    override fun createAdapter(fragment: Fragment): RecyclerView.Adapter<*>? {
        // Returns null when the fragment is not attached to a context.
        val ctx = fragment.context ?: return null

        val adapter = RecyclerViewAdapter<BizMessageItem>(ctx, factory)

        adapter.setHasStableIds(true)

        val systemMsgViewModel by fragment.viewModels<MsgViewModel>()
        adapter.notifyDataSetChanged()

        this.systemMsgViewModel = systemMsgViewModel
        this.recyclerAdapter = adapter

        initBadgeListener(fragment)
        initData(fragment, adapter)

        return adapter
    }

    /**
     * Reports the largest possible Int, so no other creator can return a higher value.
     */
    override fun getPriority(): Int {
        return Int.MAX_VALUE
    }

    private val factory: ItemViewHolderFactory<BizMessageItem> by lazy {
        // Each row's view type is its item's itemType: 2 for the notification prompt, 3 for
        // network and 4 for a divider.
        val factory = ItemViewHolderFactory<BizMessageItem> { list, position ->
            return@ItemViewHolderFactory list[position].itemType
        }

        factory.add(2, NotifyPromptViewHolder.getLayout(), NotifyPromptViewHolder::class.java)
        factory.add(3, NetworkViewHolder.getLayout(), NetworkViewHolder::class.java)
        factory.add(4, DividerViewHolder.getLayout(), DividerViewHolder::class.java)
        factory.setOnViewHolderCreatedListener { type, vh ->
            if(type == 2) {
                // The close button is wired once when a type 2 holder is created. Its click logs
                // item_type 2, stores the close time and reloads the categories, so the list emits
                // again.
                vh.itemView.findViewById<View>(MessageIds.NOTIFY_CLOSE).setOnClickListener {
                    BizLogBuilder.makeClick().setSpm("message_center", "messagepermissions", "")
                        .putArg("item_type", 2).commit()
                    /**
                     * 记录关闭时的时间
                     */
                    GlobalContext.getInstance().storage.put(NotifyPromptViewHolder.KEY_CLOSE_NOTIFY_PROMPT_TIME, System.currentTimeMillis())
                    systemMsgViewModel?.refreshMsgCategory()
                }
            }
        }

        factory
    }


    /**
     * If createAdapter has not run yet, the callback is still stored but no request is made.
     */
    override fun fetchBizData(refreshListener: ((Boolean) -> Unit)) {
        // Stored; it is called each time the category list emits.
        mRefreshListener = refreshListener
        // The page's right menu (getImMsgListPage) comes with the section's data.
        systemMsgViewModel?.requestMenuList()
    }

    override fun clearUnReadCount() {

    }

    private fun initBadgeListener(fragment: Fragment) {
        val counterListener = BadgeListener(
            fragment,
            this
        )
        fragment.lifecycle.addObserver(counterListener)
    }

    private fun initData(fragment: Fragment, adapter: RecyclerViewAdapter<BizMessageItem>) {
        // Observing with the fragment as owner ties delivery to its lifecycle. The refresh
        // callback receives true before the new items are shown.
        systemMsgViewModel?.categoryMsgListLiveData?.observe(fragment, Observer { list ->
            //刷新数据完毕
            mRefreshListener?.invoke(true)
            AppLog.info("refresh system msg list, list = ${list}")
            adapter.clear()
            adapter.addAll(list)
            adapter.notifyDataSetChanged()
        })
    }
}
