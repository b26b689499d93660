/*
 * Wraps a SwitchGameOSTabLayout in a FrameLayout so callers can show a list of GameOS entries as
 * device filter tabs. The init block inflates the layout and sets up the tab layout to use
 * SwitchOSTabViewHolder rows. setOsData then installs a selection listener holding the callback
 * and the list, and passes in the data. getCurrentItemData reads back the selected OS name.
 */
package com.gallafen.mall.ui.tab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IdRes
import com.gallafen.mall.bean.GameOS
import mallres.LayoutIds
import mallres.ViewIds

/**
 * des : 通用的 Tab 组件，用于筛选设备
 */
class SwitchOsTabComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Keyed by view id and filled lazily by findCachedViewById; it is never cleared, so entries
     * live as long as this component.
     */
    val viewCache = mutableMapOf<Int, View>()

    // Only views that were found are cached
    private fun View.findCachedViewById(@IdRes id: Int): View? {
        return viewCache[id] ?: this.findViewById<View>(id)?.also { viewCache[id] = it }
    }

    init {
        // Inflates with this FrameLayout as the parent, so the tab layout lookup below can find
        // its child.
        LayoutInflater.from(context).inflate(LayoutIds.switchOsTabComponent, this)
        (findCachedViewById(ViewIds.tabLayout) as SwitchGameOSTabLayout).apply {
            setup(LayoutIds.switchOsTabItem, SwitchOSTabViewHolder::class.java)
        }
    }

    /**
     * 设置 OS
     */
    fun setOsData(gameOs: List<GameOS>?, selectCount: Int, callback: (String) -> Unit) {
        (findCachedViewById(ViewIds.tabLayout) as SwitchGameOSTabLayout).onTabSelectedListener = (
            OsTabSelectedListener(callback, gameOs)
        )
        (findCachedViewById(ViewIds.tabLayout) as SwitchGameOSTabLayout).setData(gameOs, selectCount)
    }

    fun getCurrentItemData():String? {
        // Returns null when the tab layout is missing or no item is current.
        val data=(findCachedViewById(ViewIds.tabLayout) as SwitchGameOSTabLayout?)?.currentItemData
        return data?.osName
    }
}
