package com.gallafen.developers.view

import androidx.annotation.LayoutRes
import com.gallafen.developers.R

/**
 * The UI components the demo shows: the index page lists them by category in this order, and the
 * detail page finds one by the key the index hands it, shows its layout and wires its demo.
 */
object ComponentCatalog {

    class Entry(val key: String, val title: String, val category: String, @LayoutRes val layoutRes: Int)

    private val entries = listOf(
        Entry("toast", "Toast 轻提示", "反馈", R.layout.component_demo_toast),
        Entry("popup", "Popup 弹出层", "反馈", R.layout.component_demo_popup),
        Entry("popover", "Popover 气泡", "反馈", R.layout.component_demo_popover),
        Entry("dialog", "Dialog 对话框", "反馈", R.layout.component_demo_dialog),
        Entry("picker", "Picker 选择器", "数据录入", R.layout.component_demo_picker),
        Entry("countdown", "CountDown 倒计时", "数据展示", R.layout.component_demo_countdown),
        Entry("tabs", "Tabs 标签页", "导航", R.layout.component_demo_tabs),
        Entry("capsuletabs", "CapsuleTabs 胶囊标签", "导航", R.layout.component_demo_capsuletabs),
        Entry("footerbutton", "FooterButton 底部按钮", "操作", R.layout.component_demo_footerbutton)
    )

    fun all(): List<Entry> = entries

    fun find(key: String?): Entry? = entries.firstOrNull { it.key == key }
}
