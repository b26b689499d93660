/*
 * Shows a tree of filter options in an ItemMenuView inside a full-screen dialog anchored to the
 * bottom. bindData must run before the dialog is created. It marks each option whose valueId is
 * among the given values and stores the tree, title and listener. onCreateDialog then inflates the
 * layout and initView passes the stored tree to the menu view. If bindData is called afterwards,
 * only the title text is refreshed and the tree is not pushed again. Confirm lets the menu view
 * report the selection and then closes the dialog.
 */
package com.gallafen.mall.goodslist3.menu

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import applog.Logger3
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.gallafen.mall.goodslist3.menu.view.ItemMenuView
import keyboard.BaseDialog
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockThree
import app.resources.ResourceIdsBlockTwo

class ItemMenuDialogFragment : BaseWindowDialogFragment() {
    private var titleText: TextView? = null // 标题
    private var mMenuHeroView: ItemMenuView? = null // 内容
    private var title: String? = null
    private var conditionOptionTree: List<ConditionOptionNodeDTO>? = null
    private var menuClickListener: SelectedOptionGroupListener? = null
    private fun initView(view: View) {
        val closeView = view.findViewById<ImageView>(ResourceIdsBlockOne.ivClose)
        closeView?.setOnClickListener {
            dismiss()
        }
        titleText = view.findViewById(ResourceIdsBlockOne.tvTitle)
        mMenuHeroView = view.findViewById(ResourceIdsBlockOne.menuView)
        // The tree is only handed over if bindData has already supplied a non-null list.
        if (conditionOptionTree != null) {
            mMenuHeroView?.setOptions(conditionOptionTree!!, menuClickListener)
        }

        // Reset only clears the selection in the view and leaves the dialog open.
        view.findViewById<TextView>(ResourceIdsBlockOne.tvReset)?.setOnClickListener { v ->
            mMenuHeroView?.clearSelection()
        }

        // Results are reported before dismiss, while the view still holds the selection.
        view.findViewById<TextView>(ResourceIdsBlockOne.tvConfirm)?.setOnClickListener { v ->
            mMenuHeroView?.notifySelectedResult()
            dismiss()
        }

        view.findViewById<ImageView>(ResourceIdsBlockOne.ivDismiss)?.setOnClickListener {
            dismiss()
        }

        // 绑定数据
        titleText?.text = title
        Logger3.log("GoodsOptionFragment init View")
    }


    /**
     * Walks three levels, from group to child to option, and skips any group or child whose
     * childList is null. For example, with values ["a"], an option with valueId "a" becomes
     * selected and all its siblings are deselected. When values or the list is null, the existing
     * flags stay as they are. The caller's objects are changed in place.
     */
    fun bindData(
        optionGroupList: List<ConditionOptionNodeDTO>?,
        values: List<String>?,
        title: String?,
        menuClickListener: SelectedOptionGroupListener?
    ) {
        this.menuClickListener = menuClickListener
        if (values != null && optionGroupList != null) {
            for (group in optionGroupList) {
                val childList = group.childList ?: continue

                for (child in childList) {
                    val options = child.childList ?: continue

                    for (option in options) {
                        option.isSelected = values.contains(option.valueId)
                    }
                }
            }
        }
        this.conditionOptionTree = optionGroupList
        this.title = title

        // 更新UI
        titleText?.text = title
    }

    override val priority: Int get() {
        return 1000
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = FullScreenDialog(context)
        val view = LayoutInflater.from(context)
            .inflate(ResourceIdsBlockTwo.fragment_select_hero, null)
        dialog.setContentView(view)
        initView(view)
        return dialog
    }

    /**
     * Sets up its window once, in init, right when it is constructed.
     */
    class FullScreenDialog(context: Context?) :
        BaseDialog(context, ResourceIdsBlockThree.dialogTheme) {

        init {
            initWindow()
        }

        private fun initWindow() {
            val window = window
            if (window != null) {
                // Zero decor padding lets the content reach the screen edges.
                window.decorView.setPadding(0, 0, 0, 0)
                val lp = window.attributes
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                lp.windowAnimations = ResourceIdsBlockThree.dialogAnimation
                lp.gravity = Gravity.BOTTOM

                // 0x80000000 is a Long literal because it exceeds Int range, so toInt is needed to
                // get the ARGB half-transparent black.
                window.statusBarColor = 0x80000000.toInt()
                // Assigning the attributes back makes the size, gravity and animation changes take
                // effect.
                window.attributes = lp
            }

            // The dialog can be closed with back or a tap outside, as well as with the close
            // buttons.
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
    }
}
