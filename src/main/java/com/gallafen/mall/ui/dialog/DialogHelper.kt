/*
 * Builds three kinds of dialog from inflated layouts: a two-option bottom sheet, a list of menu
 * actions, and a confirm dialog with optional title, message and buttons. The bottom sheet is
 * shown here. The list and confirm dialogs are returned unshown, so callers must call show() on
 * them. Click handlers go through private helpers that call the caller's
 * DialogInterface.OnClickListener and then, depending on the helper, dismiss the dialog. Both
 * returned dialogs set their window width to 80% of a DeviceUtils screen measure after
 * setContentView.
 */
package com.gallafen.mall.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.gallafen.base.uikit.menu.MenuItem2
import com.gallafen.base.uikit.menu.MenuItemDecoration
import com.gallafen.base.uikit.menu.MenuItemViewHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import com.r2.diablo.arch.library.base.util.DeviceUtils
import keyboard.BaseDialog
import res.LayoutIds
import res.StyleIds
import res.ViewIds

object DialogHelper {

    /**
     * Shows the sheet at once. Each option tap calls its listener, if any, with BUTTON_POSITIVE
     * and then dismisses, so one listener shared by both options cannot tell them apart by the
     * which argument. cancelable controls both back-press and outside-touch cancelling.
     */
    fun showBottomSheet(context: Context, firstText: String, secondText: String,
                        firstListener: DialogInterface.OnClickListener? = null,
                        secondListener: DialogInterface.OnClickListener? = null,
                        cancelable: Boolean = true) {
        val bottomSheetDialog = BottomSheetDialog(context)
        val layout = View.inflate(context, res.LayoutIds.bottomSheet, null)
        val firstTv = layout.findViewById<TextView>(res.ViewIds.firstOption)
        val secondTv = layout.findViewById<TextView>(res.ViewIds.secondOption)
        val dismissTv = layout.findViewById<TextView>(res.ViewIds.dismiss)
        firstTv.text = firstText
        secondTv.text = secondText
        firstTv.setOnClickListener {onFirstOptionClick(firstListener, bottomSheetDialog, it) }
        secondTv.setOnClickListener {onSecondOptionClick(secondListener, bottomSheetDialog, it) }
        dismissTv.setOnClickListener { onDismissClick(bottomSheetDialog, it) }
        bottomSheetDialog.setContentView(layout)
        // Looked up on the dialog after setContentView; the safe call skips the background change
        // when no view has this id.
        val parent = bottomSheetDialog.findViewById<View>(res.ViewIds.sheetContainer)
        parent?.setBackgroundResource(android.R.color.transparent)
        bottomSheetDialog.setCancelable(cancelable)
        bottomSheetDialog.setCanceledOnTouchOutside(cancelable)
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach the windows behind it.
        bottomSheetDialog.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        bottomSheetDialog.show()
    }

    /**
     * The caller must show the returned dialog. A row tap dismisses first and only then forwards
     * view, list, position and item to onItemClickListener, which may be null.
     */
    fun showListActionDialog(context: Context, list: List<MenuItem2>?,
                             onItemClickListener: OnItemClickListener<MenuItem2>?,
                             cancelable: Boolean): BaseDialog {
        val dialog = BaseDialog(context, res.StyleIds.dialogTheme)
        dialog.setCancelable(cancelable)
        val layout = LayoutInflater.from(context).inflate(res.LayoutIds.listDialog, null)
        val listView = layout.findViewById<RecyclerView>(res.ViewIds.list)
        // getViewType maps every position to view type 0, the only type registered below, so all
        // rows use MenuItemViewHolder.
        val factory = ItemViewHolderFactory<MenuItem2> { items, position -> getViewType(items, position) }
        factory.add(0, MenuItemViewHolder.getLayoutId(), MenuItemViewHolder::class.java, object : OnItemClickListener<MenuItem2> {
            override fun onItemClicked(view: View?, items: IObservableList<*>?, position: Int, item: MenuItem2?) {
                dialog.dismiss()
                onItemClickListener?.onItemClicked(view, items, position, item)
            }
        })

        val adapter = RecyclerViewAdapter(context, factory)
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = adapter
        // toInt() is needed because the hex literal exceeds Int.MAX_VALUE and so is typed as Long.
        listView.addItemDecoration(MenuItemDecoration(ColorDrawable(0xffe6e8eb.toInt())))
        adapter.setAll(list)
        dialog.setContentView(layout)

        val dlgWindow = dialog.window
        val lp = dlgWindow?.attributes
        // Width is 80% of the current screen width; for example, 1080 gives 864 after truncation.
        // lp is then written back through the window's attributes setter.
        lp?.width = (DeviceUtils.getCurrentScreenWidth() * 0.8).toInt()
        dlgWindow?.attributes = lp
        return dialog
    }

    /**
     * Any text that is null or empty hides its view through setTextOrHide. An empty confirmText or
     * cancelText also hides the divider and leaves that button without a click handler. The
     * defaults give a title plus confirm and cancel buttons but no message, and the dialog is not
     * cancelable unless asked.
     */
    fun createConfirmDialog(context: Context,
                            title: String? = "提示",
                            content: String? = "",
                            confirmText: String? = "确认",
                            cancelText: String? = "取消",
                            listener: DialogInterface.OnClickListener? = null,
                            cancelable: Boolean = false): BaseDialog {
        val dialog = BaseDialog(context, res.StyleIds.dialogTheme)
        dialog.setCancelable(cancelable)
        val layout = LayoutInflater.from(context).inflate(res.LayoutIds.confirmDialog, null)
        val titleView = layout.findViewById<TextView>(res.ViewIds.title)
        val msgView = layout.findViewById<TextView>(res.ViewIds.message)
        val confirmBtn = layout.findViewById<TextView>(res.ViewIds.confirm)
        val cancelBtn = layout.findViewById<TextView>(res.ViewIds.cancel)
        val divider = layout.findViewById<View>(res.ViewIds.divider)
        titleView.setTextOrHide(title)
        msgView.setTextOrHide(content)
        confirmBtn.setTextOrHide(confirmText)
        cancelBtn.setTextOrHide(cancelText)
        if (!confirmText.isNullOrEmpty()) {
            confirmBtn.setOnClickListener {onConfirmClick(listener, dialog, it)  }
        } else {
            divider.visibility = View.GONE
        }

        if (!cancelText.isNullOrEmpty()) {
            cancelBtn.setOnClickListener {onCancelClick(listener, dialog, it) }
        } else {
            divider.visibility = View.GONE
        }
        dialog.setContentView(layout)

        val dlgWindow = dialog.window
        val lp = dlgWindow?.attributes
        // 80% of DeviceUtils.getScreenMinSize; for example, 1080 gives 864.
        lp?.width = (DeviceUtils.getScreenMinSize() * 0.8).toInt()
        dlgWindow?.attributes = lp
        return dialog
    }

    /**
     * The listener is called before dismiss is called.
     */
    private fun onFirstOptionClick(fl: DialogInterface.OnClickListener?,
                            bottomSheetDialog: BottomSheetDialog, it: View?) {
        fl?.onClick(bottomSheetDialog, DialogInterface.BUTTON_POSITIVE)
        bottomSheetDialog.dismiss()
    }

    private fun onSecondOptionClick(sl: DialogInterface.OnClickListener?,
                                    bottomSheetDialog: BottomSheetDialog, it: View?) {
        sl?.onClick(bottomSheetDialog, DialogInterface.BUTTON_POSITIVE)
        bottomSheetDialog.dismiss()
    }

    private fun onDismissClick(bottomSheetDialog: BottomSheetDialog, it: View?) {
        bottomSheetDialog.dismiss()
    }

    // Without a listener the click just dismisses the dialog.
    private fun onConfirmClick(listener: DialogInterface.OnClickListener?, dialog: BaseDialog, it: View) {
        // onClick returns Unit, which is never null, so when a listener is present the elvis
        // branch is skipped and closing the dialog is left to that listener.
        listener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE) ?: dialog.dismissIfShowing()
    }

    private fun onCancelClick(listener: DialogInterface.OnClickListener?, dialog: BaseDialog, it: View) {
        // Same pattern as confirm, but it reports BUTTON_NEGATIVE.
        listener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE) ?: dialog.dismissIfShowing()
    }

    /**
     * Ignores its arguments and returns 0, the single view type registered with the factory.
     */
    private fun getViewType(list: List<*>, position: Int): Int {
        return 0
    }
}
