/*
 * Shows a tabbed five-column grid of games. The bound value carries no data, and the tabs and
 * games come from the listener cast to GameAreaListener. On each bind, init builds the adapter,
 * its click and expose callbacks and the notification hookup only the first time. It then
 * reinstalls the tab listener and the tabs. A tab selection and an "action_switch_game"
 * notification both end in setGameList, which loads the distinct game list for a tab or platform
 * name.
 */
package com.gallafen.mall.main3.viewholder

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.main3.bean.GameBean
import com.gallafen.mall.main3.view.HomeTabView
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.arch.componnent.gundamx.core.Notification2
import res.LayoutIds
import res.ViewIds

class GameAreaViewHolder(itemView: View) : LogViewHolder<Void?>(itemView), INotify {

    companion object {
        private val LAYOUT = LayoutIds.gameArea
        fun getLayoutId(): Int {
            return LAYOUT

        }

    }

    /**
     * Null until the first init, which is what makes the setup block run once.
     */
    private var gameAdapter: RecyclerViewAdapter<GameBean>? = null
    /**
     * The lookup is deferred until homeTabView is first read.
     */
    private val homeTabViewLazy by lazy {
        itemView.findViewById<HomeTabView>(ViewIds.homeTabView)
    }

    private fun init() {
        // If the listener is null or is not set, gameOsList is null and every later listener call
        // is skipped.
        val gameOsList = (listener as GameAreaListener?)?.getGameOsList()
        if (gameAdapter == null) {
            val factory: ItemViewHolderFactory<GameBean> =
                ItemViewHolderFactory()
            factory.add(
                0,
                GameItemHolder.LAYOUT,
                GameItemHolder::class.java,
                object : GameItemListener {
                    // The tab name is read when the click happens, so it reflects the tab selected
                    // at that moment.
                    override fun onItemClick(position: Int, bean: GameBean) {
                        (listener as GameAreaListener?)?.onGameClick(
                            position,
                            bean,
                            homeTabView.currentItemData.tabName
                        )
                    }

                    override fun onItemVisible(position: Int, data: GameBean) {
                        (listener as GameAreaListener?)?.onGameExpose(position, data)
                    }

                    // Hiding an item triggers nothing.
                    override fun onItemInvisible(position: Int, data: GameBean) {
                    }

                })
            gameAdapter = RecyclerViewAdapter(itemView.context, factory)
            gameAdapter?.setHasStableIds(true)
            val manager: RecyclerView.LayoutManager =
                GridLayoutManager(itemView.context, 5)
            val recyclerView = helper.getView<RecyclerView>(ViewIds.gameList)
            recyclerView.layoutManager = manager
            recyclerView.adapter = gameAdapter
            // Set up inside the one-time block; this holder stays registered only while its view is attached.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    GundamxFramework.getInstance().environment.registerNotification("action_switch_game", this@GameAreaViewHolder)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    GundamxFramework.getInstance().environment.unregisterNotification("action_switch_game", this@GameAreaViewHolder)
                }
            })
            // The attach listener only fires on later transitions, so a view that is already
            // attached must register here.
            if (itemView.isAttachedToWindow) GundamxFramework.getInstance().environment.registerNotification("action_switch_game", this)
        }
        // Reassigned on every bind so the lambda captures the current gameOsList. An index past
        // the list gives a null name, which setGameList ignores.
        homeTabView.onTabSelectedListener = { index, isUser ->
            val gameOs = gameOsList?.getOrNull(index)
            if (isUser) {
                // Only user-initiated selections log a click, and programmatic ones just reload
                // the grid.
                BizLogBuilder.createClick()
                    .setPageInfo("gcmall.home.gameplatform.0", null)
                    .addArg("btn_name", gameOs?.osName)
                    .commit2()
            }

            setGameList(gameOs?.osName)
        }
        homeTabView.setTabs(gameOsList)
    }

    override fun onNotify(notification: Notification2?) {
        // Other notification keys are ignored.
        if ("action_switch_game" == notification?.key) {
            // Reloads the games for whichever tab is currently selected.
            setGameList(homeTabView.currentItemData.tabName)
        }
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        // A show event for the whole block, separate from the per-game exposures sent through the
        // listener.
        BizLogBuilder.createShow()
            .setPageInfo("gcmall.home.gameplatform.0", null)
            .commit2()
    }

    override fun onBindData(data: Void?) {
        super.onBindData(data)
        // Runs on every bind, and the null check inside init keeps the adapter and the
        // notification hookup from being duplicated.
        init()
    }

    private val homeTabView: HomeTabView
        get() = homeTabViewLazy

    fun setGameList(key: String?) {
        // A null key leaves the current grid unchanged.
        if (key != null) {
            gameAdapter?.setAll((listener as GameAreaListener?)?.getDistinctGameList(key))
        }
    }
}
