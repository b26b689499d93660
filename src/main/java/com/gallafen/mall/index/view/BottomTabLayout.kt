/*
 * Builds a bottom navigation bar on RecyclerTabLayout, choosing for each item between a normal and
 * a wider central layout. setup() creates one BottomTabEventListener and registers it with both
 * view-holder types. The factory's converter gives the central type to items with a null or empty
 * title. Clicks go through that listener, which first asks the optional TabClickInterceptor and
 * passes the click to the default handling only if it is not intercepted. The factory then sets
 * each created item's width from the parent's width.
 */
package com.gallafen.mall.index.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import vallavan.TabItemData
import res.LayoutRes2

class BottomTabLayout : RecyclerTabLayout<TabItemData> {

    private var eventListener: TabClickInterceptor? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * 注册底部tab的普通样式和中间样式，并绑定数据
     */
    fun setup(list: List<TabItemData>? = null, selected: Int = 0) {

        // Binds the listener to this layout; the same instance serves both tab types, so normal
        // and central tabs share click handling.
        val listener = BottomTabEventListener().apply {
            setTabLayout(this@BottomTabLayout)
        }

        // A null list or a null or empty title gives the central type; for example titles Home,
        // Cart, "", Me put the central layout at position 2.
        val factory: ItemViewHolderFactory<TabItemData> = BottomTabItemViewHolderFactory<TabItemData> {
            list, position: Int ->
                if (list?.get(position)?.title.isNullOrEmpty()) TYPE_CENTRAL else TYPE_DEFAULT
        }.apply {
            add(TYPE_DEFAULT, LayoutRes2.bottom_tab_item, BottomTabViewHolder::class.java, listener)
            add(TYPE_CENTRAL, LayoutRes2.bottom_tab_central_item, BottomTabCentralViewHolder::class.java, listener)
        }

        // The selected index defaults to 0, the first tab.
        setup(factory, null, list, selected)
    }

    inner class BottomTabEventListener : RecyclerTabLayout.DefaultTabEventListener<TabItemData>() {
        override fun onItemClicked(view: View?, list: IObservableList<*>?, position: Int, data: TabItemData) {
            eventListener?.also {
                // currentItem is still the tab selected before this click, so an interceptor can
                // compare it with clickPosition; returning true skips the default handling
                // entirely.
                if (it.shouldInterceptTabClick(position, data, currentItem)) {
                    return
                }
            }
            super.onItemClicked(view, list, position, data)
        }
    }

    fun getEventListener(): TabClickInterceptor? {
        return this.eventListener
    }

    fun setEventListener(eventListener: TabClickInterceptor?) {
        this.eventListener = eventListener
    }

    interface TabClickInterceptor {

        /**
         * 是否拦截点击事件
         *
         * @param clickPosition 点击位置
         * @param clickData 点击对应数据
         * @param selectedPosition 当前选中Tab的位置
         * @return 返回true则拦截Tab点击事件，返回false则不拦截Tab点击事件
         */
        fun shouldInterceptTabClick(clickPosition: Int, clickData: TabItemData, selectedPosition: Int): Boolean
    }

    class BottomTabItemViewHolderFactory<D> : ItemViewHolderFactory<D> {

        constructor() : super()

        constructor(viewTypeConverter: ItemViewHolderFactory.PositionToViewTypeConverter<D>) : super(viewTypeConverter)

        override fun create(parent: ViewGroup, viewType: Int): ItemViewHolder<*> {
            val itemViewHolder = super.create(parent, viewType)
            // Widths assume four normal tabs and one central tab: 4 × 1 + 1.3 = 5.3. With a 1060px
            // parent, each normal tab is 200px and the central tab is 260px.
            if (viewType == TYPE_CENTRAL) {
                // When layoutParams is null the width stays unchanged; a parent width of 0, as
                // before layout, gives a width of 0.
                itemViewHolder.itemView.layoutParams?.width = (1f * parent.width / 5.3f * 1.3f).toInt()
            } else {
                itemViewHolder.itemView.layoutParams?.width = (1f * parent.width / 5.3f).toInt()
            }
            return itemViewHolder
        }
    }

    companion object {
        /**
         * These view types are used only by the converter in setup and by the factory.
         */
        private const val TYPE_DEFAULT = 0
        private const val TYPE_CENTRAL = 1
    }
}
