/*
 * Shows an account valuation popup for a SoldValuationResult that newInstance stores as a
 * Parcelable argument. onCreateDialog builds a cancelable BaseDialog, inflates the layout, fixes
 * it at 280dp centered, binds the data to the views and wires both buttons. Confirm logs a click
 * event and then navigates to publishUrl, while cancel only dismisses. If the argument is missing,
 * the views stay empty and neither button gets a listener. onStart applies the width again.
 */
package com.gallafen.mall.index.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.index.bean.SoldValuationResult
import com.gallafen.mall.utils.PriceFormatter
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.library.base.util.DeviceUtils
import keyboard.BaseDialog
import res.StyleIds
import res.IdRes2
import res.LayoutRes2

/**
 * 账号估值弹窗 DialogFragment
 */
class SoldValuationDialogFragment : BaseWindowDialogFragment() {

    companion object {
        /**
         * newInstance writes the data under this key and onCreateDialog reads it back, so both
         * sides must use this constant.
         */
        const val ARG_DATA = "valuation_data"

        /**
         * 创建弹窗实例
         * @param data 账号估值数据
         * @return SoldValuationDialogFragment 实例
         */
        fun newInstance(data: SoldValuationResult): SoldValuationDialogFragment {
            // Because the data travels in arguments rather than a constructor, the system can
            // recreate the fragment with the same data.
            return SoldValuationDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_DATA, data)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // 创建 Dialog
        val dialog = BaseDialog(activity, StyleIds.dialogTheme).apply {
            setCancelable(true)
            // The back key cancels the dialog, but a touch outside does not.
            setCanceledOnTouchOutside(false)
        }

        // 加载布局
        val view = View.inflate(activity, LayoutRes2.soldValuationDialog, null)
        
        // 查找 View 控件
        val gameImage = view.findViewById<ImageLoadView>(IdRes2.gameImage)
        val titleView = view.findViewById<TextView>(IdRes2.titleText)
        val descView = view.findViewById<TextView>(IdRes2.descText)
        val accountTitleView = view.findViewById<TextView>(IdRes2.accountTitleText)
        val priceView = view.findViewById<TextView>(IdRes2.priceText)
        val cancelButton = view.findViewById<ButtonView>(IdRes2.cancelButton)
        val confirmButton = view.findViewById<ButtonView>(IdRes2.confirmButton)

        // 强制设置弹窗居中显示
        dialog.window?.apply {
            setGravity(Gravity.CENTER)
            // 280dp is converted to pixels for the screen density, and the height wraps the
            // content.
            setLayout(
                DeviceUtils.dpToPx(
                    requireContext(),
                    280f  // 设置固定宽度
                ),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        
        // 从 arguments 中获取数据
        arguments?.getParcelable<SoldValuationResult>(ARG_DATA)?.let { data ->
            // 绑定数据到各个视图
            ImageUtils.loadImage(gameImage, data.gameImg)
            titleView.text = data.title
            descView.text = data.desc
            accountTitleView.text = data.accountValuateTitle
            
            // 格式化价格文本
            priceView.text = data.accountValuatePrice?.let {
                // When accountValuatePrice is null, the let yields null and the price text is
                // cleared instead of formatted.
                PriceFormatter.format(it, 12, "估值价")
            }
            
            // The tab decides the page code: "main" gives "home2023", "mine" gives "mycenter", and
            // anything else, including null, gives "0".
            confirmButton.setOnClickListener {
                // 根据 tabName 确定 pageCode
                val pageCode = when (data.tabName) {
                    "main" -> "home2023"  // 首页
                    "mine" -> "mycenter"            // 个人中心
                    else -> "0"
                }
                
                // 上报点击埋点
                BizLogBuilder.createClick()
                    .setPageCode(pageCode, "valuationtoast_clk", "0")
                    .addArg("game_id", data.gameId)
                    .addArg("game_name", data.gameName)
                    .addArg("report_id", data.accountValuateId)
                    .commit2()

                // 跳转到发布页面
                Navigation.jumpTo(data.publishUrl, null)
                // The dialog closes after navigation starts, so returning to this screen does not
                // show it again.
                dialog.dismiss()
            }

            cancelButton.setOnClickListener {
                dialog.dismiss()
            }
        }

        // 设置 Dialog 内容视图
        dialog.setContentView(view)
        return dialog
    }

    override fun onStart() {
        // This runs when the dialog is being shown, so the width set here is the one in effect on
        // screen.
        super.onStart()
        // 确保每次显示时都是固定宽度
        dialog?.window?.setLayout(
            DeviceUtils.dpToPx(requireContext(), 280f),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * The override only delegates to super and adds no teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
