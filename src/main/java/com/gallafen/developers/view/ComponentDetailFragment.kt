/*
 * Shows a demo page for one UI component chosen by the "component" bundle argument. onInitView
 * looks that key up in ComponentCatalog, builds the toolbar from the entry's title, inflates the
 * entry's layout into the container view and then passes the container to wire. wire branches on
 * the entry key and attaches click listeners or sample data to views it finds by id inside that
 * container. A view id that is missing from the inflated layout is skipped, so each branch only
 * touches controls that layout actually has.
 */
package com.gallafen.developers.view

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.base.uikit.toolbar.ItemIcon
import com.gallafen.base.uikit.toolbar.ItemSpace
import com.gallafen.base.uikit.toolbar.ItemText
import com.gallafen.base.uikit.toolbar.Toolbar
import com.gallafen.developers.BackgroundIds
import com.gallafen.developers.DevelopersIcons
import com.gallafen.developers.DevelopersIds
import com.gallafen.developers.DevelopersLayouts
import com.gallafen.mall.uicomponents.capsuletabs.JymCapsuleTabs
import com.gallafen.mall.uicomponents.countdown.JymCountDown
import com.gallafen.mall.uicomponents.dialog.JymDialog
import com.gallafen.mall.uicomponents.footerbutton.JymFooterButton
import com.gallafen.mall.uicomponents.picker.JymPicker
import com.gallafen.mall.uicomponents.popover.JymPopover
import com.gallafen.mall.uicomponents.popup.JymPopup
import com.gallafen.mall.uicomponents.tabs.JymTabs
import com.gallafen.mall.uicomponents.toast.JymToast
import app.backpress.BackPressHelper

class ComponentDetailFragment : BaseBizRootViewFragment() {

    /**
     * The lazy delegate keeps whatever the first lookup returns, null included, for the fragment's
     * lifetime. It must therefore first be read after the content view exists, as happens when
     * setupToolbar runs from onInitView.
     */
    private val toolBar: Toolbar? by lazy {
        findViewById(DevelopersIds.toolBar)
    }

    /**
     * Builds the centred text view used as custom content by both popup buttons. Padding is given
     * in dp and converted to pixels: at density 3.0, pad is 48 px, so the text gets 48 px left and
     * right and 96 px top and bottom. toInt truncates fractional pixel values.
     */
    private fun buildPopupContent(anchor: View, text: String): View {
        val dp = anchor.resources.displayMetrics.density
        val pad = (16 * dp).toInt()
        val tv =
            AppCompatTextView(anchor.context)
        tv.setText(text)
        tv.setGravity(Gravity.CENTER)
        tv.setPadding(pad, pad * 2, pad, pad * 2)
        // The width fills the parent and the height follows the text, so longer messages grow the
        // popup vertically.
        tv.setLayoutParams(
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        return tv
    }

    /**
     * Fills the toolbar left to right with a back icon, a spacer, the title, a spacer and a
     * trailing icon. Each addItem result is null-checked, so the chain stops at the first null and
     * later items are not added.
     */
    private fun setupToolbar(title: String) {
        // This icon is created before the chain so it can still be hidden afterwards. It has no
        // click handler, and INVISIBLE rather than GONE keeps its width in the layout.
        val right = ItemIcon(context, DevelopersIcons.backIcon, null)
        run {
            val mToolBar0 = toolBar;
            if (mToolBar0 != null) {
                // Only this leading icon reacts to taps, and it delegates back navigation to
                // BackPressHelper.tryGoBack.
                val mToolBar1 = mToolBar0.addItem(ItemIcon(context, DevelopersIcons.backIcon, {
                    BackPressHelper.tryGoBack()
                }))
                if (mToolBar1 != null) {
                    val mToolBar2 = mToolBar1.addItem(ItemSpace(context))
                    if (mToolBar2 != null) {
                        val mToolBar3 = mToolBar2.addItem(ItemText(context, title))
                        if (mToolBar3 != null) {
                            val mToolBar4 = mToolBar3.addItem(ItemSpace(context))
                            if (mToolBar4 != null) {
                                mToolBar4.addItem(right)
                            }
                        }
                    }
                }
            }
        }
        // 右侧与返回按钮同样的图标，仅作隐形占位
        right.setVisibility(View.INVISIBLE)
        // The background is applied even if the item chain stopped early; it is skipped only when
        // the toolbar view itself was not found.
        toolBar?.setBackgroundResource(BackgroundIds.toolbarBackground)
    }

    /**
     * key must equal a catalog entry key; any other value reaches the else branch and nothing is
     * wired. Listeners are attached once here, but every click builds a fresh builder, so repeated
     * taps open new instances.
     */
    private fun wire(key: String, root: View) {
        when (key) {
            "toast" -> {
                // Each toast button calls a different JymToast variant with the clicked view's
                // context.
                root.findViewById<View>(DevelopersIds.toastTextButton)?.setOnClickListener { v ->
                    JymToast.show(v.context, "这是一条纯文字提示")
                }
                root.findViewById<View>(DevelopersIds.toastSuccessButton)?.setOnClickListener { v ->
                    JymToast.showSuccess(v.context,"操作成功")
                }
                root.findViewById<View>(DevelopersIds.toastErrorButton)?.setOnClickListener { v ->
                    JymToast.showFail(v.context, "操作失败")
                }
                root.findViewById<View>(DevelopersIds.toastNetworkButton)?.setOnClickListener { v->
                    JymToast.showWarning(v.context, "网络异常")
                }
                root.findViewById<View>(DevelopersIds.toastLoadingButton)?.setOnClickListener { v->
                    JymToast.showLoading(v.context, "加载中...")
                }
            }

            "popup" -> {
                // 普通弹层：底部面板 & 顶部通知
                root.findViewById<View>(DevelopersIds.popupBottomButton)?.setOnClickListener { v ->
                    JymPopup.PopupBuilder(v.context)
                        .setPosition(JymPopup.Position.BOTTOM)
                        .setTitle("底部弹出面板")
                        .setShowClose(true)
                        .setCustomView(buildPopupContent(v, "这是底部弹出的自定义内容区域"))
                        .positiveButton("确定") {  }
                        .negativeButton("取消") {  }
                        .show2()
                }
                // The top popup sets neither buttons nor setShowClose, unlike the bottom one,
                // which has a close control plus confirm and cancel buttons with empty handlers.
                root.findViewById<View>(DevelopersIds.popupTopButton)?.setOnClickListener { v ->
                    JymPopup.PopupBuilder(v.context)
                        .setPosition(JymPopup.Position.TOP)
                        .setTitle("顶部通知")
                        .setCustomView(buildPopupContent(v, "这是顶部弹出的通知内容"))
                        .show2()
                }
            }

            "popover" -> {
                // 气泡提示：浅色/深色 & 列表命令
                root.findViewById<View>(DevelopersIds.popoverLightButton)?.setOnClickListener { v ->
                    JymPopover.Builder(v.context)
                        .setMode(JymPopover.Mode.LIGHT)
                        .setPlacement(JymPopover.Placement.BOTTOM)
                        .setContentText("这是一个浅色气泡提示")
                        .show(v)
                }
                // Same builder as the light popover except for Mode.DARK, which lets the two
                // styles be compared side by side.
                root.findViewById<View>(DevelopersIds.popoverDarkButton)?.setOnClickListener { v ->
                    JymPopover.Builder(v.context)
                        .setMode(JymPopover.Mode.DARK)
                        .setPlacement(JymPopover.Placement.BOTTOM)
                        .setContentText("这是一个深色气泡提示")
                        .show(v)
                }
                // The menu listener ignores the position and toasts the tapped item's text, for
                // example "点击:删除" for the second entry.
                root.findViewById<View>(DevelopersIds.popoverMenuButton)?.setOnClickListener { v ->
                    JymPopover.Builder(v.context)
                        .setMode(JymPopover.Mode.LIGHT)
                        .setPlacement(JymPopover.Placement.BOTTOM)
                        .setItems(
                            listOf(
                                JymPopover.MenuItem("编辑"),
                                JymPopover.MenuItem("删除"),
                                JymPopover.MenuItem("分享")
                            )
                        )
                        .setListener { pos, item ->
                            JymToast.show(v.context, "点击:${item.text}")
                        }
                        .show(v)
                }
            }

            "picker" -> {
                // 列表/日期选择
                root.findViewById<View>(DevelopersIds.pickerCityButton)?.setOnClickListener { v ->
                    JymPicker.Builder(v.context)
                        .setTitle("选择城市")
                        .setColumns(listOf("北京", "上海", "广州", "深圳", "杭州"))
                        .setIndices(0)
                        .setConfirmListener { values, idxs ->
                            JymToast.show(v.context, "选择:${values.joinToString()}")
                        }
                        .buildAndShow()
                }
                // The date picker has three independent columns. setIndices(1, 0, 0) preselects
                // the second year, the first month and the first day, so confirming without
                // scrolling toasts "2025-01-01". The city picker above starts at index 0, and its
                // joinToString uses the default ", " separator.
                root.findViewById<View>(DevelopersIds.pickerDateButton)?.setOnClickListener { v ->
                    JymPicker.Builder(v.context)
                        .setTitle("选择日期")
                        .setColumns(
                            listOf("2024", "2025", "2026"),
                            listOf("01", "02", "03", "04", "05", "06"),
                            listOf("01", "02", "03", "04", "05")
                        )
                        .setIndices(1, 0, 0)
                        .setConfirmListener { values, idxs ->
                            JymToast.show(v.context, "选择:${values.joinToString("-")}")
                        }
                        .buildAndShow()
                }
            }

            "dialog" -> {
                // 对话框：双按钮样式/圆角三按钮样式
                root.findViewById<View>(DevelopersIds.dialogDefaultButton)?.setOnClickListener { v ->
                    JymDialog.Builder(v.context)
                        .setTitle("提示")
                        .setMessage("这是一个示例双按钮对话框")
                        .setButtonType(JymDialog.ButtonType.DEFAULT)
                        .setTextAlign(JymDialog.TextAlign.CENTER)
                        .setThirdButton("确认") { dialog, p ->
                            dialog.dismiss()
                        }
                        .setFirstButton("取消") { dialog, p ->
                            dialog.dismiss()
                        }
                        .show()
                }
                // All three buttons get null handlers, while the default dialog's handlers call
                // dismiss explicitly.
                root.findViewById<View>(DevelopersIds.dialogRoundButton)?.setOnClickListener { v ->
                    JymDialog.Builder(v.context)
                        .setTitle("选择操作")
                        .setMessage("圆角三按钮、文本左对齐")
                        .setButtonType(JymDialog.ButtonType.ROUND)
                        .setTextAlign(JymDialog.TextAlign.LEFT)
                        .setThirdButton("确认", null)
                        .setFirstButton("取消", null)
                        .setSecondButton("稍后", null)
                        .show()
                }
            }

            "countdown" -> {
                // base is read once, so every deadline is measured from the same instant. 2 *
                // 86400000L is 172,800,000 ms, or two days ahead. countDownEnded is set to base -
                // 1000L, which is already in the past when started. 3 * 60 * 60 * 1000L is
                // 10,800,000 ms, or three hours.
                val base = System.currentTimeMillis()
                // Pairs each countdown view id with an absolute epoch-millisecond target. start
                // receives that timestamp, not a duration.
                listOf(
                    DevelopersIds.countDownStyle1 to base + 2 * 86400000L,
                    DevelopersIds.countDownStyle2 to base + 2 * 86400000L,
                    DevelopersIds.countDownStyle3 to base + 2 * 86400000L,
                    DevelopersIds.countDownStyle4 to base + 2 * 86400000L,
                    DevelopersIds.countDownStyle5 to base + 2 * 86400000L,
                    DevelopersIds.countDownEnded to base - 1000L, // 触发结束
                    DevelopersIds.countDownStyle6 to base + 2 * 86400000L,
                    DevelopersIds.countDownStyle7 to base + 2 * 86400000L,
                    DevelopersIds.countDownStyle8 to base + 2 * 86400000L,
                    DevelopersIds.countDownStyle9 to base + 2 * 86400000L,
                    DevelopersIds.countDownStyle10 to base + 2 * 86400000L,
                    DevelopersIds.countDownStyle11 to base + 2 * 86400000L,
                    DevelopersIds.countDownHours to base + 3 * 60 * 60 * 1000L // 3h
                ).forEach { (id, untilMs) ->
                    root.findViewById<JymCountDown>(id)?.start(untilMs)
                }
            }

            "tabs" -> {
                // Five feed tabs in display order; the sale-state tabs below get three.
                root.findViewById<JymTabs>(DevelopersIds.tabsFeed)?.setTabs(
                    listOf(
                        "推荐",
                        "热门",
                        "最新",
                        "关注",
                        "附近"
                    )
                )
                root.findViewById<JymTabs>(DevelopersIds.tabsSaleState)?.setTabs(
                    listOf(
                        "全部",
                        "在售",
                        "已售"
                    )
                )
            }

            "footerbutton" -> {
                // Only the last action is marked primary. All onClick values are null, so these
                // buttons only demonstrate layout.
                root.findViewById<JymFooterButton>(DevelopersIds.footerButton)?.setMoreActions(
                    listOf(
                        JymFooterButton.FooterAction("次要按钮", primary = false, onClick = null),
                        JymFooterButton.FooterAction("取消订单", primary = false, onClick = null),
                        JymFooterButton.FooterAction("立即支付", primary = true, onClick = null)
                    )
                )
            }

            "capsuletabs" -> {
                // The same list instance is passed to all three capsule tab views.
                val items = listOf(
                    "全部",
                    "手游",
                    "端游",
                    "页游"
                )
                root.findViewById<JymCapsuleTabs>(DevelopersIds.capsuleTabsFirst)?.setItems(items)
                root.findViewById<JymCapsuleTabs>(DevelopersIds.capsuleTabsSecond)?.setItems(items)
                root.findViewById<JymCapsuleTabs>(DevelopersIds.capsuleTabsThird)?.setItems(items)
            }

            else -> {
                // no-op
            }
        }
    }


    /**
     * The toolbar is set up before any early return, so the page always gets a back button and a
     * title.
     */
    override fun onInitView(view: View) {
        val key = getBundleWrapper().getString("component")
        val entry = ComponentCatalog.find(key)
        // An unknown or absent component key yields no entry, and the generic title is used
        // instead.
        val title = entry?.title ?: "组件详情"
        setupToolbar(title)

        // Without the container there is nowhere to inflate the demo, so only the toolbar is
        // shown.
        val holder = view.findViewById<ViewGroup>(DevelopersIds.componentContainer) ?: return
        entry ?: return
        // attachToRoot is true, so the component layout becomes a child of holder. wire therefore
        // searches holder, which now contains the inflated views.
        LayoutInflater.from(view.context).inflate(entry.layoutRes, holder, true)

        // 动态初始化每个组件
        wire(entry.key, holder)
    }

    /**
     * This layout must contain both the toolBar and componentContainer ids that the code above
     * looks up.
     */
    override fun getContentLayout(): Int = DevelopersLayouts.componentDetailFragment
}
