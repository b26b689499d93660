/*
 * Shows a bottom-anchored dialog listing expired recycle items, with its content taken from the
 * popup state of a view model scoped to the host activity. onCreate subscribes to that state,
 * onCreateDialog builds the views and renders the current value, and each later update re-renders
 * the title, HTML description and list. Both the scroll listener and render ask the view model for
 * another page when the list cannot scroll further. onStart styles and sizes the window, exposure
 * is logged once the fragment is started and items exist, and an action tap logs a click,
 * dismisses and navigates.
 */
package com.gallafen.mall.seller.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.seller.LayoutIds
import com.gallafen.mall.seller.SellerDimens
import com.gallafen.mall.seller.SellerStrings
import com.gallafen.mall.seller.SellerStyles
import com.gallafen.mall.seller.ViewIds
import com.gallafen.mall.seller.bean.RecycleExpiredButton
import com.gallafen.mall.seller.bean.RecycleExpiredItem
import com.gallafen.mall.seller.bean.RecycleExpiredPopupState
import com.gallafen.mall.seller.viewholder.RecycleExpiredAdapter
import com.gallafen.mall.seller.viewmodel.RecycleExpiredViewModel
import com.r2.diablo.arch.component.navigation.Navigation
import keyboard.BaseDialog
import keyboard.KeyboardStyles

class RecycleExpiredDialogFragment : BaseWindowDialogFragment() {
    /**
     * Scoped to the activity, so the same state object is shared with whatever queues the popup
     * and outlives a recreated dialog.
     */
    private val viewModel by activityViewModels<RecycleExpiredViewModel>()

    private var recyclerView: RecyclerView? = null
    private var adapter: RecycleExpiredAdapter? = null
    private var titleView: AppCompatTextView? = null
    private var descriptionView: AppCompatTextView? = null
    /**
     * Allows one exposure log per fragment instance; it is set before logging and never reset.
     */
    private var exposureReported = false

    override val fragmentTag: String get() = TAG

    override val priority: Int get() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Updates can arrive while views are still null, so render tolerates missing views and
        // onCreateDialog renders the current value itself.
        viewModel.popupState.observe(this) { state ->
            render(state)
            reportExposureIfNeeded(state)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireActivity()
        val dialog = BaseDialog(context, SellerStyles.resId)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        val view = View.inflate(context, LayoutIds.recycleExpiredDialog, null)
        titleView = view.findViewById(ViewIds.title)
        descriptionView = view.findViewById(ViewIds.description)
        recyclerView = view.findViewById(ViewIds.recyclerView)
        // Dismissing with state loss allowed keeps the close tap from failing after the state has
        // been saved.
        view.findViewById<View>(ViewIds.close).setOnClickListener { dismissAllowingStateLoss() }

        adapter = RecycleExpiredAdapter(
            onActionClick = { item, button -> onActionClick(item, button) },
            onLoadMoreRetry = { viewModel.loadMore() }
        )
        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A positive dy means a downward scroll, and canScrollVertically(1) returning
                // false means the bottom is reached; this fires on every such scroll event, so
                // loadMore can be called repeatedly.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    viewModel.loadMore()
                }
            }
        })
        // Has to run after recyclerView is assigned, because it returns early on null and captures
        // the list's current bottom padding.
        applyNavigationBarInsets(view)

        viewModel.popupState.value?.let(::render)
        dialog.setContentView(view)
        return dialog
    }

    override fun onDestroyView() {
        recyclerView?.adapter = null
        recyclerView = null
        adapter = null
        titleView = null
        descriptionView = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val horizontalPadding = resources.getDimensionPixelSize(SellerDimens.dialogPadding)
        // For a 2400-pixel-tall screen this gives 1920 pixels, which setLayout applies as a fixed
        // height rather than wrapping the content.
        val maxHeight = (resources.displayMetrics.heightPixels * POPUP_HEIGHT_RATIO).toInt()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            // Drawing the system bar backgrounds, with the translucent flag cleared, is what lets
            // the white navigation bar colour below take effect.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS or WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(MASK_DIM_AMOUNT)
            setNavigationBarColor(Color.WHITE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Dark navigation icons keep them visible on the white bar.
                decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                isNavigationBarContrastEnforced = false
            }
            // Horizontal padding on the decor view insets the sheet from both screen edges.
            decorView.setPadding(horizontalPadding, 0, horizontalPadding, 0)
            setWindowAnimations(KeyboardStyles.InputBoxWindowAnimations)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight)
        }
        // Catches state that arrived before the fragment was started, which reportExposureIfNeeded
        // skipped at its lifecycle check.
        viewModel.popupState.value?.let(::reportExposureIfNeeded)
    }

    private fun onActionClick(item: RecycleExpiredItem, button: RecycleExpiredButton) {
        // A null or blank URL, or a clickable value that is false or null, ends the tap silently
        // with no click log.
        val url = button.url?.takeIf { it.isNotBlank() } ?: return
        if (button.clickable != true) return
        val goodsView = item.goodsView

        // goods_id falls back to item.itemId when goodsView or its goodsId is null.
        BizLogBuilder.createClick()
            .setPageCode(PAGE_SPM, ACTION_SPM, "0")
            .addArg("game_id", goodsView?.gameId)
            .addArg("game_name", goodsView?.gameName)
            .addArg("goods_id", goodsView?.goodsId ?: item.itemId)
            .addArg("cid", goodsView?.categoryId)
            .commit2()

        dismissAllowingStateLoss()
        Navigation.jumpTo(url, null)
    }

    private fun render(state: RecycleExpiredPopupState) {
        // 标题为空时展示兜底文案。
        titleView?.text = state.title.ifBlank { null } ?: getString(SellerStrings.emptyTitle)
        descriptionView?.text = parseDescription(state.description)
        adapter?.submitState(state)

        // 列表不足以滚动时自动加载下一页。
        if (state.initialCompleted && state.hasMore && !state.loadingMore && !state.loadMoreFailed) {
            // Posting waits for the newly submitted rows to be laid out, so the scroll check sees
            // them, and re-reading recyclerView guards against a destroyed view. For example,
            // three short rows in a 1920-pixel window cannot scroll, so the next page is requested
            // on every render until the list fills or hasMore turns false.
            recyclerView?.post {
                val rv = recyclerView ?: return@post
                if (!rv.canScrollVertically(1)) {
                    viewModel.loadMore()
                }
            }
        }
    }

    private fun reportExposureIfNeeded(state: RecycleExpiredPopupState) {
        // An empty list leaves the flag unset, so a later state with items still logs.
        if (exposureReported || state.items.isEmpty()) return
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        exposureReported = true
        BizLogBuilder.createShow()
            .setPageCode(PAGE_SPM, EXPOSURE_SPM, "0")
            .addArg("expire_item_count", state.totalCount)
            .commit2()
    }

    /**
     * Tries the colour-rewritten HTML first, then the raw HTML, and finally the plain string.
     */
    private fun parseDescription(source: String): CharSequence {
        if (source.isBlank()) {
            return ""
        }
        return runCatching {
            HtmlCompat.fromHtml(normalizeInlineColor(source), HtmlCompat.FROM_HTML_MODE_COMPACT)
        }.getOrElse {
            runCatching { HtmlCompat.fromHtml(source, HtmlCompat.FROM_HTML_MODE_COMPACT) }.getOrElse { source }
        }
    }

    /**
     * Group 1 captures the quote, which \1 must match again; group 2 is a 6 to 8 digit hex colour;
     * and group 3 is the lazily matched content, which may span lines. For example, <b
     * style="color:#FF3300">12</b> becomes <font color="#FF3300"><b>12</b></font>.
     */
    private fun normalizeInlineColor(source: String): String {
        return INLINE_COLOR_BOLD_REGEX.replace(source) { matchResult ->
            val color = matchResult.groupValues[2]
            val content = matchResult.groupValues[3]
            "<font color=\"$color\"><b>$content</b></font>"
        }
    }

    private fun applyNavigationBarInsets(contentView: View) {
        val rv = recyclerView ?: return
        // Captured once, so each inset dispatch adds to the original padding instead of stacking.
        val baseBottomPadding = rv.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(contentView) { _, insets ->
            val navigationInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            rv.setPadding(
                rv.paddingLeft,
                rv.paddingTop,
                rv.paddingRight,
                baseBottomPadding + navigationInsets.bottom
            )
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
        ViewCompat.requestApplyInsets(contentView)
    }

    companion object {
        /**
         * Also serves as fragmentTag.
         */
        const val TAG = "RecycleExpiredDialogFragment"

        /** The popup as the sell tab queues it; its state lives in the activity's view model. */
        @JvmStatic
        fun newInstance() = RecycleExpiredDialogFragment()
        private const val PAGE_SPM = "goods_manage"
        private const val EXPOSURE_SPM = "recycle_expire_card_consignment_exp"
        private const val ACTION_SPM = "recycle_expire_card_to_consignment_clk"
        /**
         * Fraction of the screen height used as the window height in onStart.
         */
        private const val POPUP_HEIGHT_RATIO = 0.8f
        private const val MASK_DIM_AMOUNT = 0.65f
        private val INLINE_COLOR_BOLD_REGEX = Regex(
            pattern = """<b\s+style=(['"])[^'"]*color\s*:\s*(#[0-9a-fA-F]{6,8})[^'"]*\1>(.*?)</b>""",
            options = setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)
        )

        /**
         * Builds the fragment exactly as newInstance does, and neither passes arguments.
         */
        fun create(): RecycleExpiredDialogFragment = RecycleExpiredDialogFragment()
    }
}
