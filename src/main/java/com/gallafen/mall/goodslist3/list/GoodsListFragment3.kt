package com.gallafen.mall.goodslist3.list

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.gallafen.common.bean.StatParamHelper
import com.gallafen.common.bean.Track
import com.gallafen.common.ext.SharedViewModelStoreOwner
import com.gallafen.common.ext.sharedStores
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.mall.goods.api.IGoodsService
import com.gallafen.mall.goodslist3.GoodsListLinkageViewModel
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.SearchWord
import com.gallafen.mall.goodslist3.guide.GoodsListGuideCoordinator
import com.gallafen.mall.goodslist3.main.GameIndexViewModel
import com.gallafen.mall.goodslist3.main.GoodsListHost
import com.gallafen.mall.goodslist3.main.GoodsListParamsMapper
import com.gallafen.mall.goodslist3.menu.GoodsListMenuComponent
import com.gallafen.mall.goodslist3.menu.GoodsListMenuViewModel3
import com.gallafen.mall.goodslist3.menu.SubscribeGoodsOptionViewModel
import com.gallafen.mall.goodslist3.menu.view.DropOptionMenu
import com.gallafen.mall.goodslist3.state.GoodsListTabStateViewModel
import com.gallafen.mall.goodslist3.ui.list.GoodsHotOptionCallback
import com.gallafen.mall.goodslist3.ui.list.GoodsList3GameTabViewHolder
import com.gallafen.mall.goodslist3.ui.list.GoodsList3HotOptionMutableViewHolder
import com.gallafen.mall.goodslist3.ui.list.GoodsListHotOptionRlViewHolder
import com.gallafen.mall.goodslist3.ui.list.GoodsListViewModel3
import com.gallafen.mall.goodslist3.utils.GoodsListStatUtils2
import com.gallafen.mall.goodslist3.utils.GoodsListViewModelFactory
import com.gallafen.mall.goodslist3.vh.GoodsNewReminderViewHolder
import com.gallafen.mall.goodslist3.vh.GoodsPriceTrendChartViewHolder
import com.gallafen.mall.goodslist3.vh.GoodsPriceTrendViewHolder
import com.gallafen.mall.goodslist3.vh.SafetyAtmosphereViewHolder
import com.gallafen.mall.goodslist3.view.GoodsListTopFilterView
import com.gallafen.mall.image.preload.BoundedImageDiskPreloader
import com.gallafen.mall.pagination.LiveDataPaginationFragment
import com.gallafen.mall.ui.banner.holder.CommonLoopBannerHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import logging.LogUtil
import app.resources.DrawableIds
import resources.LayoutIds
import resources.ViewIds

class GoodsListFragment3(
    private val linkageViewModel: GoodsListLinkageViewModel,
    private val gameIndexViewModel: GameIndexViewModel? = null,
) : LiveDataPaginationFragment<TypeEntry<*>>(), GoodsListHost,
    AppBarLayout.OnOffsetChangedListener {
    private val ivGoTop: View by lazy { findViewById(ViewIds.iv_go_top) }
    private val floatBoll: ImageLoadView by lazy { findViewById(ViewIds.float_boll) as ImageLoadView }
    private val goodsFloatView: FrameLayout by lazy { findViewById(ViewIds.goods_msg_floatview) as FrameLayout }
    private val dropDownMenu: DropOptionMenu by lazy { findViewById(ViewIds.view_option_menu) as DropOptionMenu }

    private val containerView: FrameLayout by lazy { findViewById(ViewIds.menu_container) as FrameLayout }
    private var menuComponent: GoodsListMenuComponent? = null

    private val topFilterView: GoodsListTopFilterView by lazy { findViewById(ViewIds.top_filter_view) as GoodsListTopFilterView }

    private val tabStateScopeId: String? by lazy { bundleWrapper.getString("goods_list_state_scope_id") }
    private val tabCategoryId: Long by lazy { bundleWrapper.getLong("goods_list_state_category_id") }
    private val tabGeneration: Long by lazy { bundleWrapper.getLong("goods_list_state_generation") }

    // Tab state lives in a ViewModel shared by every fragment registered under the same scope id.
    private val tabStateViewModel: GoodsListTabStateViewModel? by lazy {
        // A null or empty scope id means there is no shared tab state, and initialOptionParams
        // falls back to the bundle.
        val stateScopeId = tabStateScopeId
        if (stateScopeId.isNullOrEmpty()) {
            null
        } else {
            // Fragments that pass the same scope id get the same owner, and through it the same
            // GoodsListTabStateViewModel.
            val owner = sharedStores().getOrPut(stateScopeId) {
                SharedViewModelStoreOwner()
            }.also { it.register(this) }
            ViewModelLazy(
                GoodsListTabStateViewModel::class,
                { owner.viewModelStore },
                { defaultViewModelProviderFactory }
            ).value
        }
    }

    // Saved tab params take precedence over the ones passed in the arguments.
    private val initialOptionParams: GoodsListParams3? by lazy {
        // Saved params are looked up by category id and generation together, so a stale generation
        // gives null and the bundle is used.
        tabStateViewModel?.getParams(tabCategoryId, tabGeneration)
            ?: GoodsListParamsMapper.fromBundle(bundleWrapper)
    }
    init {
        setEmptyImageResource(DrawableIds.newimg_empty)
    }

    /**
     * The hash code makes this key unique to each fragment instance, so two list fragments never
     * share a GoodsListViewModel3. This must stay declared above scopeOwner, because property
     * initializers run in declaration order and scopeOwner reads this value.
     */
    private val scopeName = "GoodsListFragment3${this.hashCode()}"
    private val goodsListViewModelFactory = GoodsListViewModelFactory()

    /**
     * Registering this fragment ties the owner to it. GoodsListViewModel3 therefore lives in this
     * per-instance store rather than in the fragment's own viewModelStore.
     */
    private val scopeOwner = sharedStores().getOrPut(scopeName) {
        SharedViewModelStoreOwner()
    }.also { it.register(this) }
    private val goodsListViewModel: GoodsListViewModel3 by
    ViewModelLazy(
        GoodsListViewModel3::class,
        { scopeOwner.viewModelStore },
        { goodsListViewModelFactory }
    )

    /**
     * The menu and subscribe ViewModels are scoped to this fragment's own store, not to
     * scopeOwner.
     */
    private val goodsListMenuViewModel3: GoodsListMenuViewModel3 by
    createViewModelLazy(
        GoodsListMenuViewModel3::class,
        { this.viewModelStore },
        { MenuViewModelFactoryResolver(this) }
    )
    private val subscribeGoodsOptionViewModel: SubscribeGoodsOptionViewModel by
    createViewModelLazy(
        SubscribeGoodsOptionViewModel::class,
        { this.viewModelStore },
        { SubscribeViewModelFactoryResolver(this) }
    )
    private val goodsService by lazy { (ServiceLocator.getService(IGoodsService::class.java) as IGoodsService) }

    private var guideCoordinator: GoodsListGuideCoordinator? = null
    private var bigImageDiskPreloader: BoundedImageDiskPreloader? = null
    /**
     * NO_POSITION means no big-image preload has been anchored yet.
     */
    private var lastBigImagePreloadAnchor = RecyclerView.NO_POSITION
    private var lastBigImagePreloadDirection: BigImagePreloadDirection? = null
    private var hasLoadData = false
    private var lastCommandKeyword: String? = null
    private var lastCommandKeywordType: String? = null
    private var mLastVisibleItemPos = 0

    private val goodsListAdapter: RecyclerViewAdapter<TypeEntry<*>> by lazy {
        RecyclerViewAdapter<TypeEntry<*>>(requireContext(), goodsListFactory)
    }

    private val goodsListFactory: ItemViewHolderFactory<TypeEntry<*>> by lazy {
        // The view type is the entry's own itemType, so every itemType that reaches the adapter
        // needs a matching key registered below. For example, "10007" registers type 10007.
        ItemViewHolderFactory<TypeEntry<*>> { list, position ->
            list[position].itemType
        }.also { factory ->
            addGoodsEmptyLessKeywordGroupHolder(factory)
            addGoodsSubscribeGroupHolder(factory)
            addGoodsEmptyLessCategoryHolder(factory)
            addRecommendGoodsHolder(factory)

            factory.add(
                "10007".toInt(),
                GoodsList3GameTabViewHolder.getLayoutId(),
                GoodsList3GameTabViewHolder::class.java,
                GameTabListener(this)
            )


            // The layout and holder class come as a pair from IGoodsService, so the goods card can
            // be swapped without touching this fragment.
            val (layRes, holderCls) = ServiceLocator.getService(IGoodsService::class.java)
                .goodsViewHolder3
            factory.add(
                "8".toInt(),
                layRes,
                holderCls,
                mViewholderItemCallbackImpl,
                GoodsItemCallback2()
            )

            val (layResBig, holderClsBig) = ServiceLocator.getService(IGoodsService::class.java)
                .getGoodsBigImageViewHolder(useBigImageCard())
            factory.add(
                "10014".toInt(),
                layResBig,
                holderClsBig,
                mViewholderItemCallbackImpl,
                GoodsItemCallback3()
            )

            val (layResCW, holderClsCW) = ServiceLocator.getService(IGoodsService::class.java)
                .getCWGoodsViewHolder3()
            factory.add(
                "10018".toInt(),
                layResCW,
                holderClsCW,
                mViewholderItemCallbackImpl,
                GoodsItemCallback4()
            )

            // When big-image cards are on, the banner uses the auto-stretch layout, so its width
            // matches the big-image goods cards.
            factory.add(
                "3".toInt(),
                if (useBigImageCard()) LayoutIds.card_group_banner3_auto_stretch else LayoutIds.card_group_banner3,
                CommonLoopBannerHolder::class.java,
                BannerListener(this)
            )
            factory.add(
                "10009".toInt(),
                if (useBigImageCard()) {
                    GoodsListHotOptionRlViewHolder.getBigImageLayoutId()
                } else {
                    GoodsListHotOptionRlViewHolder.getLayoutId()
                },
                GoodsListHotOptionRlViewHolder::class.java,
                hotWordListener
            )
            factory.add(
                "10010".toInt(),
                if (useBigImageCard()) {
                    GoodsList3HotOptionMutableViewHolder.getBigImageLayoutId()
                } else {
                    GoodsList3HotOptionMutableViewHolder.getLayoutId()
                },
                GoodsList3HotOptionMutableViewHolder::class.java,
                hotWordListener
            )


            val (layResCharacter, holderClsCharacter) = ServiceLocator.getService(IGoodsService::class.java)
                .goodsCharacterViewHolder3
            factory.add(
                "10013".toInt(),
                layResCharacter,
                holderClsCharacter,
                mViewholderItemCallbackImpl,
                GoodsItemCallback6()
            )

            val (layResS3Character, holderClsS3Character) = ServiceLocator.getService(IGoodsService::class.java)
                .goodsS3CharacterViewHolder3
            factory.add(
                "10015".toInt(),
                layResS3Character,
                holderClsS3Character,
                mViewholderItemCallbackImpl,
                GoodsItemCallback7()
            )
            factory.add(
                "11".toInt(),
                GoodsPriceTrendViewHolder.getLayoutId(),
                GoodsPriceTrendViewHolder::class.java,
                PriceTrendCallback(this)
            )

            factory.add(
                "12".toInt(),
                GoodsPriceTrendChartViewHolder.getLayoutId(),
                GoodsPriceTrendChartViewHolder::class.java,
                PriceTrendChartCallback(this)
            )

            factory.add(
                "13".toInt(),
                GoodsNewReminderViewHolder.getLayoutId(),
                GoodsNewReminderViewHolder::class.java,
                NewReminderListener(this)
            )

            factory.add(
                "14".toInt(),
                SafetyAtmosphereViewHolder.getLayoutId(),
                SafetyAtmosphereViewHolder::class.java,
                SafetyAtmosphereListener(this)
            )
        }
    }

    /**
     * This is declared after goodsListFactory. That only works because goodsListFactory is lazy
     * and first runs after construction; an eager factory would read this field as null.
     */
    private val mViewholderItemCallbackImpl = ViewholderItemCallbackImpl(this)


    /**
     * Like mViewholderItemCallbackImpl, this must already be initialized when goodsListFactory is
     * first read.
     */
    private val hotWordListener = object : GoodsHotOptionCallback {
        override fun onItemClick(
            track: Track?,
            data: GoodsHotOptionBean?,
            cardPosition: Int,
            position: Int,
            reco: Int
        ) {
            if (data == null) {
                return
            }
            val templateId = parseVoucherTemplateId(data)
            goodsListViewModel.params?.also {
                GoodsListStatUtils2.createStatBuilder(it, true, null, isGameIndex(), false)
                    ?.apply {
                        if (data.isKeyword()) {
                            setPageInfo(this@GoodsListFragment3.generateCurrentSpm("tipskeyword"), this@GoodsListFragment3)
                            addArg("btn_name", data.wordType)
                        } else {
                            setPageInfo(this@GoodsListFragment3.generateCurrentSpm("filter"), this@GoodsListFragment3)
                            addArg("btn_name", "filter_5")
                        }
                        // isSelected() still holds the state from before the tap. Tapping an
                        // unselected item is therefore logged as "选中" (selected).
                        addArg("itemtype", if (!data.isSelected()) "选中" else "取消选中")
                        addArg("item_name", data.getDisplayName() ?: data.name)
                        // Positions are logged 1-based: cardPosition 0 is sent as 1.
                        addArg("card_position", cardPosition + 1)
                        addArg("position", position + 1)
                        track?.let {
                            StatParamHelper.appendTrack(this, it)
                        }
                        if (templateId != null) {
                            addArg("template_id", templateId)
                        }
                        commit2()
                    }
            }
        }

        override fun onItemDetailClick(
            track: Track?,
            data: GoodsHotOptionBean?,
            cardPosition: Int,
            position: Int,
            reco: Int
        ) {
            if (data == null) {
                return
            }
            val templateId = parseVoucherTemplateId(data)
            // The builder is null when params or createStatBuilder is null. The filter update
            // below still runs; only the stat is skipped.
            val bizLogBuilder =
                goodsListViewModel.params?.let {
                    GoodsListStatUtils2.createStatBuilder(it, false, null, isGameIndex(), false)?.apply {
                        if (data.isKeyword()) {
                            setPageInfo(this@GoodsListFragment3.generateCurrentSpm("tipskeyword"), this@GoodsListFragment3)
                            addArg("btn_name", data.wordType)
                        } else {
                            setPageInfo(this@GoodsListFragment3.generateCurrentSpm("filter"), this@GoodsListFragment3)
                            addArg("btn_name", "filter_5")
                        }
                        addArg("itemtype", if (!data.isSelected()) "选中" else "取消选中")
                        addArg("item_name", data.getDisplayName() ?: data.name)
                        track?.let {
                            StatParamHelper.appendTrack(this, it)
                        }
                        addArg("card_position", cardPosition + 1)
                        addArg("position", position + 1)
                    }
                }
            // A single-line option with a positive expireTime is a voucher. It only updates the
            // voucher condition and never adds a hot word. The list is refreshed only when the
            // condition actually changed.
            if (data.lines == 1 && (data.tagStyle?.expireTime ?: 0L) > 0) {
                if (goodsListMenuViewModel3.updateVoucherCondition(data)) {
                    refreshExpiredHotOptions()
                }
                if (templateId != null) {
                    bizLogBuilder?.addArg("template_id", templateId)
                }
                bizLogBuilder?.commit2()
                return
            }
            // Type 3 options pick a value inside a filter group. Both a blank groupKey and a blank
            // valueId leave the menu unchanged, but the stat is still committed.
            if (data.type == 3) {
                val groupKey = data.groupKey
                if (!groupKey.isNullOrBlank()) {
                    val selectedValueId = data.valueId
                    if (!selectedValueId.isNullOrBlank()) {
                        // The service_guarantee group gets its own update, which takes the whole
                        // bean instead of the group key and value id.
                        if(groupKey == "service_guarantee"){
                            goodsListMenuViewModel3.updateServiceGuaranteeOption(data)
                        }else{
                            goodsListMenuViewModel3.updateOptionByGroupKey(
                                groupKey,
                                selectedValueId
                            )
                        }
                    }
                }
                if (templateId != null) {
                    bizLogBuilder?.addArg("template_id", templateId)
                }
                bizLogBuilder?.commit2()
                return
            }

            // Each branch commits the stat exactly once before it returns, so a tap is never
            // logged twice.
            if (templateId != null) {
                    bizLogBuilder?.addArg("template_id", templateId)
                }
            bizLogBuilder?.commit2()
            // Only options that are neither vouchers nor type 3 reach the linkage ViewModel as a
            // "goods_tips" hot word. The flag passed is the pre-tap selection state.
            linkageViewModel.addHotWord(
                SearchWord(
                    "goods_tips",
                    data.getDisplayName() ?: data.name,
                    data.isSelected()
                )
            )
        }

        // The stat is sent before the single-factor filter changes. When params is null the stat
        // is skipped, but the filter is still updated.
        override fun onCheckedChanged(isChecked: Boolean) {
            LogUtil.log("onSingleFactorClick ===== isChecked: $isChecked")
            goodsListViewModel.params?.also {
                GoodsListStatUtils2.createStatBuilder(it, false, null, isGameIndex(), false)
                    ?.apply {
                        setPageInfo(this@GoodsListFragment3.generateCurrentSpm("filteratesort"), this@GoodsListFragment3)
                        addArg("btn_name", if (isChecked) "选中" else "取消选中")
                        commit2()
                    }
            }
            goodsListMenuViewModel3.updateSingleFactor(isChecked)
        }

        override fun onItemTrackExposure(
            track: Track?,
            data: GoodsHotOptionBean?,
            cardPosition: Int,
            reco: Int
        ) {
            if (data == null) {
                return
            }
            goodsListViewModel.params?.also {
                GoodsListStatUtils2.createStatBuilder(it, true, null, isGameIndex(), false)
                    ?.apply {
                        setPageInfo(
                            this@GoodsListFragment3.generateCurrentSpm("filter"),
                            this@GoodsListFragment3
                        )
                        addArg(
                            "item_name",
                            data.getDisplayName() ?: data.name
                        )
                        addArg("card_position", cardPosition + 1)
                        addArg("activityfilter", data.getDisplayName())
                        track?.let { StatParamHelper.appendTrack(this, it) }
                        goodsListMenuViewModel3.getMOptionParams()
                        StatParamHelper.appendTrack(this, track)

                        commit2()
                    }
            }
        }

        override fun onItemTrackClick(
            track: Track?,
            data: GoodsHotOptionBean?,
            cardPosition: Int,
            reco: Int
        ) {
            if (data == null) {
                return
            }
            // The activity condition is updated first and does not depend on params, so a click
            // still filters even when no stat can be built.
            goodsListMenuViewModel3.updateActCondition(data)
            goodsListViewModel.params?.also {
                GoodsListStatUtils2.createStatBuilder(it, false, null, isGameIndex(), false)
                    ?.apply {
                        setPageInfo(
                            this@GoodsListFragment3.generateCurrentSpm("filter"),
                            this@GoodsListFragment3
                        )
                        addArg(
                            "item_name",
                            data.getDisplayName() ?: data.name
                        )
                        addArg("card_position", cardPosition + 1)
                        addArg("activityfilter", data.getDisplayName())
                        track?.let { StatParamHelper.appendTrack(this, it) }
                        goodsListMenuViewModel3.getMOptionParams()
                        StatParamHelper.appendTrack(this, track)

                        commit2()
                    }
            }
        }

        // Exposure can find that a voucher has expired. The list is refreshed only when that
        // changed the menu state, not on every exposure.
        override fun onItemExposure(data: GoodsHotOptionBean) {
            val expiredChanged = goodsListMenuViewModel3.onVoucherExpired(data)
            if (expiredChanged) {
                refreshExpiredHotOptions()
            }
        }

        // Countdowns run in the view's lifecycle scope, so they stop when the view is destroyed.
        // This is null before a view exists or after it is gone.
        override fun getCountDownScope(): CoroutineScope? {
            return getViewLifecycleOwnerLiveData().value?.lifecycleScope
        }
    }

    private companion object {
        const val BIG_IMAGE_PRELOAD_PRIORITY_COUNT = 3
        const val FIRST_PAGE_VISIBLE_GOODS_COUNT = 3
        const val GOODS_LOAD_MORE_PRELOAD_DISTANCE = 6
        const val PAGE_BIG_IMAGE_PRELOAD_LIMIT = 15
    }
}
