/*
 * Shows the user's search history as tappable chips in a flow layout and offers a confirm dialog
 * for clearing it. The constructor inflates the layout and wires the clear button. bind stores the
 * callback, stat page and view model, then observes the history LiveData, so nothing appears until
 * bind runs. Each history emission rebuilds every chip, and a tap passes the trimmed keyword with
 * the source "history" to the callback. Show and click stats are logged only when a page is bound.
 */
package com.gallafen.mall.search.view

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import app.gamesearch.track.CouponListItem
import app.gamesearch.track.SearchStatTracker
import app.resources2.IdRes2
import app.resources2.LayoutIds
import com.gallafen.common.stat.BizLogPage
import com.gallafen.mall.search.viewmodel.SearchTagViewModel
import com.gallafen.mall.ui.FlowLayout
import com.gallafen.mall.ui.resColor
import com.gallafen.mall.ui.dialog.DialogHelper
import com.gallafen.mall.ui.dialog.dismissIfShowing
import keyboard.BaseDialog

class HistoryTagComponent : LinearLayout {
    private var flowLayout: FlowLayout? = null
    private var clearView: View? = null
    private var viewModel: SearchTagViewModel? = null
    /**
     * Built on the first clear tap and reused afterwards; dismissed when the view leaves the
     * window.
     */
    private var clearDialog: BaseDialog? = null
    private val tracker = SearchStatTracker()
    /**
     * Receives the keyword and its source, which this component always passes as "history".
     */
    private var callback: ((String, String) -> Unit)? = null
    private var page: BizLogPage? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflating with this as root attaches the children here, so the findViewById calls below
        // can resolve them.
        LayoutInflater.from(context).inflate(LayoutIds.historyTagComponent, this)
        clearView = findViewById(IdRes2.clearHistory)
        flowLayout = findViewById(IdRes2.flowLayout)
        clearView?.run { setOnClickListener(::onClearClick) }
    }

    private fun showClearDialog() {
        if (clearDialog == null) {
            // Without a context, nothing is shown or logged.
            val dialogContext = context ?: return
            clearDialog = DialogHelper.createConfirmDialog(
                dialogContext,
                "提示",
                "确定清除搜索记录？",
                "确定",
                "取消",
                DialogInterface.OnClickListener { dialog, which -> onClearDialogResult(dialog, which) },
                true
            )
        }
        clearDialog?.show()
        CouponListItem().apply {
            subtitle = "history"
            title = "btn_delete"
            linkUrl = viewModel?.comprehensive?.gameId
        }.let {
            // Returns from showClearDialog when no page is bound, so the dialog still shows but no
            // click is logged.
            page ?: return
            tracker.logSearchItemClick(it, page!!)
        }
    }

    private fun onClearDialogResult(dialog: DialogInterface, which: Int) {
        // Only the positive button clears history; every other button just dismisses.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            viewModel?.clearHistory()
            dialog.dismiss()
        } else {
            dialog.dismiss()
        }
    }

    private fun showHistories(histories: List<String>?) {
        // Clearing first keeps repeated emissions from stacking duplicate chips.
        flowLayout?.removeAllViews()
        // A null or empty list hides the whole component, including the clear button.
        if (histories != null && histories.isNotEmpty()) {
            visibility = VISIBLE
            val channel = viewModel?.comprehensive?.channel
            histories.forEachIndexed { index, item ->
                val itemCard = CouponListItem(item, index, histories.size)
                itemCard.subtitle = "history"
                itemCard.tag = channel
                itemCard.linkUrl = viewModel?.comprehensive?.gameId
                // Inflated without a parent, so the explicit layout params passed to addView set
                // the chip's size.
                LayoutInflater.from(context).inflate(LayoutIds.itemSearchHistory, null).apply {
                    tag = item
                    val titleTv = findViewById<TextView>(IdRes2.textView)
                    titleTv.text = item
                    setOnClickListener { onHistoryClick(it, itemCard) }
                    flowLayout?.addView(
                        this,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            28.resColor()
                        )
                    )
                    // Exposure is only logged when a stat page is bound
                    page?.let { tracker.logSearchItemShow(itemCard, it) }
                }
            }
        } else {
            visibility = GONE
        }
    }

    private fun onHistoryClick(it: View, itemCard: CouponListItem) {
        // Requires the inflated item root to be a TextView. The trim drops leading and trailing
        // characters up to the space, so "  shoes\t" becomes "shoes".
        val keyword = (it as TextView).text.toString().trim { it <= ' ' }
        callback?.invoke(keyword, "history")
        // The title is set after the callback and is used only for the click log.
        itemCard.title = "btn_his"
        page?.let { it1 -> tracker.logSearchItemClick(itemCard, it1) }
    }

    fun bind(
        searchTagViewModel: SearchTagViewModel?,
        owner: LifecycleOwner,
        page: BizLogPage?,
        callback: ((String, String) -> Unit)?
    ) {
        this.callback = callback
        this.page = page
        viewModel = searchTagViewModel
        observeHistories(owner)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dismissing here keeps an open dialog from outliving the detached view.
        clearDialog?.dismissIfShowing()
    }

    private fun onClearClick(view: View) {
        showClearDialog()
    }

    private fun observeHistories(owner: LifecycleOwner) {
        // The observer is tied to the owner's lifecycle; with no view model nothing is observed
        // and the component keeps its inflated state.
        viewModel?.historiesData?.observe(owner, ::showHistories)
    }
}
