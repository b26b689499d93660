/*
 * Runs a non-cancelable onboarding dialog in which a new user picks a game and a purpose (buy,
 * sell or other). It swaps its content view between a purpose panel, a hot-games grid and a
 * full-screen search list. The home scheme decides whether purpose or game is asked first. A
 * purpose picked first waits in pendingPurpose until a game is chosen, and a game picked first
 * leads to the purpose step. Buying records the choice and jumps to the index page, while selling
 * completes only when the seller service reports Opened. Detaching releases the window session
 * unless the buy handoff happened.
 */
package com.gallafen.mall.onboard.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.mall.onboard.NewUserGuideAnalytics
import com.gallafen.mall.onboard.NewUserGuideManager
import com.gallafen.mall.onboard.NewUserGuideWindowSession
import com.gallafen.mall.onboard.R
import com.gallafen.mall.onboard.SelectedGameManager
import com.gallafen.mall.onboard.api.HomeGuideScheme
import com.gallafen.mall.onboard.holder.NewUserGameGuideAdapter
import com.gallafen.mall.onboard.holder.NewUserGameSearchAdapter
import com.gallafen.mall.onboard.model.GameItem
import com.gallafen.mall.onboard.viewmodel.NewUserGameGuideViewModel
import com.gallafen.mall.seller.api.ISellerService
import com.gallafen.mall.seller.api.SellerPublishEntryResult
import com.gallafen.mall.uicomponents.searchbar.JymSearchBar
import com.gallafen.mall.uicomponents.toast.JymToast
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.DeviceUtils
import kotlinx.coroutines.launch
import nav.PageRouter

class NewUserGameGuideDialogFragment : BaseWindowDialogFragment() {

    /**
     * trackingName is sent on purpose clicks; reportPurposeExposureIfNeeded sends the same
     * literals for exposure.
     */
    private enum class Purpose(val trackingName: String) {
        BUY("买号"),
        SELL("卖号")
    }

    /**
     * Mode decides which adapter the observers update and whether focusing the home search bar
     * opens search; every show step method sets it first.
     */
    private enum class Mode {
        PURPOSE,
        GAME,
        SEARCH
    }

    private val viewModel: NewUserGameGuideViewModel by viewModels()
    private val gameAdapter = NewUserGameGuideAdapter { onGameSelected(it) }
    private val searchAdapter = NewUserGameSearchAdapter { onGameSelected(it) }

    /**
     * onStart replaces this initial value through showPurposeStep or showGameStep before any user
     * input.
     */
    private var mode = Mode.GAME
    /**
     * Set only when a purpose is picked under PURPOSE_FIRST with no game yet; onGameSelected then
     * goes straight to the buy or sell flow.
     */
    private var pendingPurpose: Purpose? = null
    private var selectedGame: GameItem? = null
    /**
     * This flag and purposeExposureReported make exposure events fire once per fragment instance,
     * although onStart and showPurposeStep can run many times.
     */
    private var shownReported = false
    private var purposeExposureReported = false
    /**
     * Set only by openBuyFlow; onDetach reads it to keep the window session for the goods list.
     */
    private var handoffToGoodsList = false
    /**
     * Blocks a second openPublishEntry call while one is still suspended.
     */
    private var sellOpening = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps cannot close the dialog, so only finishAsOther and the buy
        // and sell flows dismiss it.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext()).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // This home view is replaced in onStart by whichever step the scheme selects.
            setContentView(createHomeView())
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * onStart runs every time the dialog becomes visible, so the first step is rebuilt each time;
     * selectedGame and pendingPurpose are kept.
     */
    override fun onStart() {
        super.onStart()
        if (!shownReported) {
            shownReported = true
            NewUserGuideAnalytics.onDialogExposure()
        }
        if (NewUserGuideManager.getHomeScheme() == HomeGuideScheme.PURPOSE_FIRST) {
            showPurposeStep()
        } else {
            showGameStep()
        }
        // observeData removes earlier observers first, so repeated onStart calls do not stack
        // duplicate observers.
        observeData()
    }

    override fun onDetach() {
        NewUserGuideManager.resetLaunchConsumed()
        // 未跳转商品列表时释放弹窗会话
        if (!handoffToGoodsList) {
            NewUserGuideWindowSession.release("home_dialog_detached")
        }
        super.onDetach()
    }

    /**
     * Converts dp to pixels with truncation; for example, at density 3.0, 419 dp becomes 1257 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * Used by the search step: a white, undimmed window that fills the screen.
     */
    private fun configureFullScreenWindow() {
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        params.gravity = Gravity.CENTER
        params.dimAmount = 0f
        window.attributes = params
    }

    /**
     * Used by the game and purpose steps: a bottom-anchored sheet of the given dp height with the
     * window behind dimmed by MASK_DIM_AMOUNT.
     */
    private fun configureBottomWindow(heightDpValue: Int) {
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = dp(heightDpValue)
        params.gravity = Gravity.BOTTOM
        params.dimAmount = MASK_DIM_AMOUNT
        window.attributes = params
    }

    private fun createCategoryView(): View {
        val root = LayoutInflater.from(requireContext()).inflate(
            R.layout.di_lt_member_new_user_guide_category_panel,
            null,
            false
        )
        root.findViewById<View>(R.id.btn_buy).setOnClickListener {
            onPurposeSelected(Purpose.BUY)
        }
        root.findViewById<View>(R.id.btn_sell).setOnClickListener {
            onPurposeSelected(Purpose.SELL)
        }
        root.findViewById<View>(R.id.btn_other).setOnClickListener {
            finishAsOther()
        }
        return root
    }

    private fun createHomeView(): View {
        val root = LayoutInflater.from(requireContext()).inflate(
            R.layout.di_lt_member_new_user_guide_home_panel,
            null,
            false
        )
        val searchBar = root.findViewById<JymSearchBar>(R.id.home_search_bar)
        val recyclerView = root.findViewById<RecyclerView>(R.id.home_game_list)
        recyclerView.layoutManager = GridLayoutManager(requireContext(), GAME_COLUMN_COUNT)
        recyclerView.adapter = gameAdapter
        // Focusing the bar while the grid is showing switches to the search step with an empty
        // query.
        searchBar.setOnInputFocusChangeListener { hasFocus ->
            if (hasFocus && mode == Mode.GAME) {
                showSearchStep("")
            }
        }
        return root
    }

    private fun createSearchView(initialQuery: String): View {
        val root = LayoutInflater.from(requireContext()).inflate(
            R.layout.di_lt_member_new_user_guide_search_panel,
            null,
            false
        )
        val searchBar = root.findViewById<JymSearchBar>(R.id.search_bar)
        val recyclerView = root.findViewById<RecyclerView>(R.id.search_result_list)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = searchAdapter
        // Cancel and back both return to the game grid, which also cancels the pending search.
        searchBar.setOnCancelClickListener {
            showGameStep()
        }
        searchBar.setOnBackClickListener {
            showGameStep()
        }
        searchBar.setOnTextChangeListener { query ->
            viewModel.search(query)
        }
        searchBar.setOnSearchClickListener {
            viewModel.search(searchBar.text)
        }
        searchBar.text = initialQuery
        searchBar.requestInputFocus()
        return root
    }

    /**
     * Cancels any search and rebuilds the grid. It shows the cached hot games at once (empty if
     * none), then reloads; the observer replaces the list when new data arrives.
     */
    private fun showGameStep() {
        mode = Mode.GAME
        viewModel.cancelSearch()
        DeviceUtils.hideKeyboardForActivity(activity)
        dialog?.setContentView(createHomeView())
        configureBottomWindow(HOME_PANEL_HEIGHT_DP)
        gameAdapter.submitList(viewModel.getHotGames().value.orEmpty())
        viewModel.loadHotGames()
    }

    private fun showPurposeStep() {
        mode = Mode.PURPOSE
        DeviceUtils.hideKeyboardForActivity(activity)
        dialog?.setContentView(createCategoryView())
        configureBottomWindow(CATEGORY_PANEL_HEIGHT_DP)
        reportPurposeExposureIfNeeded()
    }

    private fun showSearchStep(initialQuery: String) {
        mode = Mode.SEARCH
        // Cached results from the previous query fill the list before the new view is built.
        searchAdapter.submitList(viewModel.getSearchResults().value.orEmpty())
        dialog?.setContentView(createSearchView(initialQuery))
        // 进入搜索态改为全屏面板
        configureFullScreenWindow()
    }

    private fun observeData() {
        viewModel.getHotGames().removeObservers(this)
        viewModel.getSearchResults().removeObservers(this)
        viewModel.getError().removeObservers(this)
        viewModel.getHotGames().observe(this) {
            if (mode == Mode.GAME) {
                gameAdapter.submitList(it)
            }
        }
        // Results are ignored outside SEARCH mode; showSearchStep submits the cached value when
        // search opens again.
        viewModel.getSearchResults().observe(this) {
            if (mode == Mode.SEARCH) {
                searchAdapter.submitList(it)
            }
        }
        // Every error emission shows the same load-failed toast, whatever the error holds.
        viewModel.getError().observe(this) {
            JymToast.showFail(requireContext(), getString(R.string.new_user_guide_load_game_failed))
        }
    }

    private fun onGameSelected(game: GameItem) {
        NewUserGuideAnalytics.onHomeGameClick(game.gameId)
        selectedGame = game
        // Example: with the game-first scheme pendingPurpose is null, so the purpose step opens;
        // the later purpose click finds selectedGame set and starts the flow.
        when (pendingPurpose) {
            null -> showPurposeStep()
            Purpose.BUY -> openBuyFlow()
            Purpose.SELL -> openSellFlow()
        }
    }

    private fun onPurposeSelected(purpose: Purpose) {
        NewUserGuideAnalytics.onHomePurposeClick(purpose.trackingName)
        // Under PURPOSE_FIRST with no game yet, the purpose is stored and the grid shown.
        // Otherwise the flow starts at once.
        if (NewUserGuideManager.getHomeScheme() == HomeGuideScheme.PURPOSE_FIRST && selectedGame == null) {
            pendingPurpose = purpose
            showGameStep()
            return
        }
        when (purpose) {
            Purpose.BUY -> openBuyFlow()
            Purpose.SELL -> openSellFlow()
        }
    }

    private fun finishAsOther() {
        NewUserGuideAnalytics.onHomePurposeClick("其它")
        // selectedGame may still be null here if "other" is chosen before any game under
        // PURPOSE_FIRST, so a null game id is recorded.
        NewUserGuideManager.completeGameChoice("completed", selectedGame?.gameId, "other")
        dismissAllowingStateLoss()
    }

    private fun reportPurposeExposureIfNeeded() {
        if (purposeExposureReported) return
        purposeExposureReported = true
        NewUserGuideAnalytics.onHomePurposeExposure("买号")
        NewUserGuideAnalytics.onHomePurposeExposure("卖号")
        NewUserGuideAnalytics.onHomePurposeExposure("其它")
    }

    private fun openBuyFlow() {
        // With no game selected the click does nothing.
        val game = selectedGame ?: return
        NewUserGuideManager.completeGameChoice("completed", game.gameId, "buy")
        SelectedGameManager.selectGame(game.toSimpleGameItem())
        // The flag is set before dismissing, so onDetach, reached through dismissal, skips
        // releasing the session; a handoff timeout is scheduled in the session instead.
        handoffToGoodsList = true
        NewUserGuideWindowSession.scheduleGoodsListHandoffTimeout()
        dismissAllowingStateLoss()
        PageRouter.getIndexPage().jumpTo(Bundle().apply {
            putString("tab", "game_index")
        })
    }

    private fun openSellFlow() {
        val game = selectedGame ?: return
        // A game without an id silently does nothing; a missing seller service shows a toast
        // instead.
        val gameId = game.gameId ?: return
        val sellerService = ServiceLocator.get(ISellerService::class.java) ?: run {
            JymToast.showFail(requireContext(), getString(R.string.new_user_guide_publish_entry_failed))
            return
        }
        // The guard is checked only after the service lookup, so a missing service still toasts on
        // every tap.
        if (sellOpening) return
        sellOpening = true
        lifecycleScope.launch {
            val result = sellerService.openPublishEntry(gameId, game.gameName.orEmpty(), fromNewUserGuide = true)
            // The flag is cleared before the isAdded check, so it is reset even when the fragment
            // has gone.
            sellOpening = false
            // The fragment may have been detached during the suspension, and requireContext would
            // then throw.
            if (!isAdded) return@launch
            // Only Opened completes the choice and dismisses; an Error shows its message, and any
            // other result leaves the dialog open without feedback.
            if (result == SellerPublishEntryResult.Opened) {
                NewUserGuideManager.completeGameChoice("completed", gameId, "sell")
                SelectedGameManager.selectGame(game.toSimpleGameItem())
                dismissAllowingStateLoss()
            } else if (result is SellerPublishEntryResult.Error) {
                JymToast.showFail(requireContext(), result.message)
            }
        }
    }

    companion object {
        private const val HOME_PANEL_HEIGHT_DP = 675
        private const val CATEGORY_PANEL_HEIGHT_DP = 419
        private const val GAME_COLUMN_COUNT = 4
        private const val MASK_DIM_AMOUNT = 0.7f
        const val TAG = "NewUserGameGuideDialog"
    }
}
