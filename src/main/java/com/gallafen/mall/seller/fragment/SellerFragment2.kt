/*
 * Shows the seller page as a paginated grid, with the base pagination fragment driven by
 * SellerViewModel's page stream and an adapter whose view types decide whether a cell is
 * full-width or one fifth of a row. The mapped page stream records the first successful load and
 * sets the refresh layout's top margin depending on whether a top-tips entry is present. initData
 * observes the same stream to log a resell exposure and, once, to start feeding background images
 * into the item decoration. Coming to the foreground reloads the first page and refreshes or
 * clears the expired-recycle popup state based on login. Going to the background dismisses that
 * popup and clears its state, and the popup is queued at most once per request generation.
 */
package com.gallafen.mall.seller.fragment

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.winqueue.JymWindowQueue
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.pagination.LiveDataPaginationFragment
import com.gallafen.mall.pagination.PaginationData
import com.gallafen.mall.seller.FastResaleDecoration
import com.gallafen.mall.seller.LayoutIds
import com.gallafen.mall.seller.SellerIdsC
import com.gallafen.mall.seller.ViewIds
import com.gallafen.mall.seller.bean.SellerGame
import com.gallafen.mall.seller.dialog.RecycleExpiredDialogFragment
import com.gallafen.mall.seller.viewholder.RecGameViewHolder
import com.gallafen.mall.seller.viewholder.SellerAccountHeaderViewHolder
import com.gallafen.mall.seller.viewholder.SellerAccountViewHolder
import com.gallafen.mall.seller.viewholder.SellerTopTipsViewHolder
import com.gallafen.mall.seller.viewmodel.RecycleExpiredViewModel
import com.gallafen.mall.seller.viewmodel.SellerViewModel
import com.gallafen.mall.ui.banner.holder.CommonLoopBannerHolder
import com.gallafen.mall.ui.dialog.publish.RolePublishComponents
import com.gallafen.mall.utils.SpmUtils
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.template.loadmore.ILoadMoreListener
import com.r2.diablo.arch.component.hradapter.template.loadmore.LoadMoreView
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.sdk.passport.account.core.util.dpToPx

class SellerFragment2 : LiveDataPaginationFragment<TypeEntry<*>>() {
    /**
     * Holds the newest popup request generation already shown or deliberately skipped. The
     * observer ignores states whose generation is at or below this value, so with the starting
     * value of 0 only generations above 0 can show.
     */
    private var handledRecycleExpiredGeneration = 0L

    internal var rolePublish: RolePublishComponents? = null

    private val sellerAdapter: RecyclerViewAdapter<TypeEntry<*>> by lazy {
        // Each position maps to its entry's itemType, and a missing position falls back to type 1.
        // The registrations below bind types 1 to 5 to their holders, and only type 5 has no click
        // listener.
        val viewHolderFactory = ItemViewHolderFactory<TypeEntry<*>>(
            ItemViewHolderFactory.PositionToViewTypeConverter<TypeEntry<*>> { list, pos ->
                list.getOrNull(pos)?.itemType ?: 1
            }
        )
        viewHolderFactory.add(1, RecGameViewHolder.getLayout(), RecGameViewHolder::class.java, GameItemClickListener(this))
        viewHolderFactory.add(4, LayoutIds.itemSellerBanner, CommonLoopBannerHolder::class.java, BannerEventListener(this))
        viewHolderFactory.add(2, SellerAccountHeaderViewHolder.LAYOUT, SellerAccountHeaderViewHolder::class.java, HeaderUrlListener(this))
        viewHolderFactory.add(3, SellerAccountViewHolder.LAYOUT, SellerAccountViewHolder::class.java, SellerAccountClickListener(this))
        viewHolderFactory.add(5, LayoutIds.itemSellerTopTips, SellerTopTipsViewHolder::class.java)
        RecyclerViewAdapter(requireContext(), viewHolderFactory)
    }

    /**
     * Built with NewInstanceFactory, so SellerViewModel needs a no-argument constructor. The
     * recycle popup model is scoped to the activity, so any fragment of that activity gets the
     * same instance.
     */
    private val viewModels: SellerViewModel by viewModels<SellerViewModel>(factoryProducer = { ViewModelProvider.NewInstanceFactory() })
    private val recycleExpiredViewModel: RecycleExpiredViewModel by activityViewModels()
    /**
     * Becomes true once a Success response passes through the mapped stream. After that,
     * onForeground passes false instead of true to loadFirstPage.
     */
    private var isFirstLoad = false

    private fun dismissRecycleExpiredDialog() {
        // Without an attached activity there is no fragment manager to search, so nothing is
        // dismissed.
        val fm = this.activity?.supportFragmentManager ?: return
        (fm.findFragmentByTag("RecycleExpiredDialogFragment") as? RecycleExpiredDialogFragment)?.dismissAllowingStateLoss()
    }

    internal fun onGameClick(item: SellerGame, pos: Int) {
        // The "choose" spm is appended to the game's publish URL before openLink sends it through
        // the login-gated jump.
        val spm = generateCurrentSpm("choose")
        openLink(SpmUtils.appendSpm(item.publishUrl, spm))
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // The grid has 5 spans. Type-1 game cells take 1 span, so five fit in a row, while every
        // other type takes all 5. For example, a type-3 account row returns 5.
        val gridLayoutManager = GridLayoutManager(this.context, 5)
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val itemType: Int = sellerAdapter.getItemViewType(position)
                if (itemType != 1) {
                    return 5
                }
                return 1;
            }
        })
        return gridLayoutManager
    }

    override fun getPaginationDataLiveData(): LiveData<ResponseResult<PaginationData<TypeEntry<*>>?>> {
        // The mapping returns input unchanged and exists only for its side effects on isFirstLoad
        // and the top margin.
        return viewModels.sellerPaginationLive.map<ResponseResult<PaginationData<TypeEntry<*>>>, ResponseResult<PaginationData<TypeEntry<*>>?>> { input ->
            if (input is ResponseResult.Success<*>) {
                isFirstLoad = true
            }
            val data: PaginationData<TypeEntry<*>>? = input.data
            // If any type-5 top-tips entry exists, the margin becomes 0. Otherwise it becomes
            // 20dp, which includes the case of null data. The margin changes only when the params
            // are MarginLayoutParams.
            val out = if (data == null) null else data.contents?.firstOrNull { it -> it.itemType == 5 }
            val params = getRefreshLayout()?.getLayoutParams()
            val marginParams: ViewGroup.MarginLayoutParams? = if (params is ViewGroup.MarginLayoutParams) params else null
            if (out != null) {
                marginParams?.topMargin = 0
            } else {
                marginParams?.topMargin = 20.dpToPx()
            }

            input
        }
    }

    override fun getBizLogPageName(): String? {
        return "me_sell"
    }

    override fun getContentAdapter(): RecyclerViewAdapter<TypeEntry<*>> {
        return sellerAdapter
    }

    override fun getContentLayout(): Int {
        return LayoutIds.fragmentSeller
    }

    override fun getLoadMoreView(
        parent: RecyclerView?,
        listener: ILoadMoreListener
    ): LoadMoreView? {
        // No load-more footer view is supplied.
        return null
    }

    /**
     * The first page is requested from onForeground through loadFirstPage instead.
     */
    override fun isIgnoreAutoLoadFirst(): Boolean {
        return true
    }

    override fun loadingLayout(): Int {
        return LayoutIds.sellerLoading
    }

    override fun initData() {
        var rv: RecyclerView? = getView()?.findViewById<RecyclerView?>(ViewIds.recyclerView)
        val resaleDecoration = FastResaleDecoration()
        rv?.addItemDecoration(resaleDecoration)

        val context = requireContext()
        val icon: Drawable? = ContextCompat.getDrawable(context, SellerIdsC.firstResId)
        // This flag is local to this initData call and captured by the observer. The
        // background-image observer is therefore attached only the first time a response contains
        // an account entry.
        var backgroundImageObserved = false

        observeRecycleExpiredPopup()
        viewModels.sellerPaginationLive.observe(getViewLifecycleOwner()) { response: ResponseResult<PaginationData<TypeEntry<*>>> ->
            var hasSellAccount = false
            val contents: List<TypeEntry<*>>? = response.data?.contents

            if (contents != null) {
                if (contents.any { it ->
                    it.itemType == 3
                }
                ) {
                    hasSellAccount = true
                }
            }

            if (hasSellAccount) {
                // This exposure log fires on every emission that contains a type-3 account entry,
                // not only the first one.
                BizLogBuilder.createShow().setPageCode("me_sell", "resell", "0").commit2()

                if (!backgroundImageObserved) {
                    backgroundImageObserved = true
                    val onBackgroundImage = backgroundImageObserver(resaleDecoration, this, icon)
                    viewModels._backGroundImageLive.observe(getViewLifecycleOwner()) { onBackgroundImage(it) }
                }
            }
        }
    }

    override fun onBackground() {
        // Any visible popup is dismissed first, and then the shared state is cleared so it cannot
        // show again unless a later refresh delivers a newer generation.
        dismissRecycleExpiredDialog()
        recycleExpiredViewModel.clear()
        super.onBackground()
    }

    override fun onForeground() {
        super.onForeground()
        // The first page is reloaded on every return to the foreground.
        loadFirstPage(!isFirstLoad)
        // Popup data is refreshed only for logged-in users, and logged-out users get cleared
        // state.
        if (com.gallafen.mall.login.api.UserLoginHelper.isLogin()) {
            recycleExpiredViewModel.refresh()
        } else {
            recycleExpiredViewModel.clear()
        }
    }

    private fun observeRecycleExpiredPopup() {
        recycleExpiredViewModel.popupState.observe(viewLifecycleOwner) { popupState ->
            if (!popupState.initialCompleted || popupState.items.isEmpty()) {
                return@observe
            }
            if (popupState.requestGeneration <= handledRecycleExpiredGeneration) {
                return@observe
            }
            if (!isAdded ||
                isRemoving ||
                !isForeground() ||
                !viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
            ) {
                return@observe
            }

            val supportFragmentManager = requireActivity().supportFragmentManager
            // If any dialog already exists or is showing, this generation is marked handled and
            // dropped rather than retried. Only a newer generation can show later.
            val hasExistingDialog = supportFragmentManager.findFragmentByTag("RecycleExpiredDialogFragment") != null ||
                supportFragmentManager.fragments
                    .filterIsInstance<DialogFragment>()
                    .any { it.dialog?.isShowing == true }
            if (hasExistingDialog) {
                handledRecycleExpiredGeneration = popupState.requestGeneration
                return@observe
            }

            // The generation is recorded before enqueueing, so re-emitting the same state does not
            // enqueue a second dialog.
            handledRecycleExpiredGeneration = popupState.requestGeneration
            JymWindowQueue.getLazyInstance().enqueueWindow(
                RecycleExpiredDialogFragment.newInstance(),
                requireActivity(),
                false
            )
        }
    }

    override fun requestRemoteData(page: Int) {
        // The page argument is not forwarded, so SellerViewModel decides which page to load.
        viewModels.loadSellerPage()
    }

    private fun openLink(url: String?) {
        val ctx = this.activity
        // A null URL ends the call with no navigation.
        if (url == null) return
        UserLoginHelper.jumpAfterLogin(ctx, url)
    }
}
