/*
 * Hosts a paginated, multi-type goods list: it builds a RecyclerView adapter whose card types each
 * get their own click, exposure and statistics callbacks, and it reloads the list when filter or
 * search options change. Option state lives in GoodsListMenuViewModel3; each time it emits
 * goodsListParams, they are copied into GoodsListViewModel3 with initParams and loadFirstPage
 * runs, while requestRemoteData asks that view model for further pages. Every page result passes
 * through getPaginationDataLiveData, which refreshes hot-word cards, the top filter bar and
 * big-image disk preloading as side effects before handing the result on. GoodsListViewModel3 is
 * kept in a store keyed by this instance, the menu and subscribe view models in the fragment's own
 * store, and tab parameters in a store shared by scope id. onCreate reads the starting params from
 * tab state or the arguments, then strips those keys from the bundle.
 */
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
import com.gallafen.mall.goodslist3.main.GoodsListRouter as GoodsListParamsMapper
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
import android.text.TextUtils
import com.gallafen.common.ext.appendParamsToUrl
import com.gallafen.common.ext.buildSpm
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.mall.goods.api.GoodsRecommendCardListener
import com.gallafen.mall.goods.api.bean.GoodsRecommendCardData
import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.gallafen.mall.goodslist3.bean.EmptyLessCategoryData
import com.gallafen.mall.goodslist3.bean.EmptyLessKeywordData
import com.gallafen.mall.goodslist3.bean.EmptyLessKeywordGroup
import com.gallafen.mall.goodslist3.bean.EmptySubscribeGroup
import com.gallafen.mall.goodslist3.ui.list.EmptyLessCategoryListener
import com.gallafen.mall.goodslist3.ui.list.EmptyLessKeywordListener
import com.gallafen.mall.goodslist3.ui.list.EmptySubscribeListener
import com.gallafen.mall.goodslist3.ui.list.GoodsEmptyLessCategoryHolder
import com.gallafen.mall.goodslist3.ui.list.GoodsEmptyLessKeywordGroupHolder
import com.gallafen.mall.goodslist3.ui.list.GoodsEmptyLessSubscribeHolder
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.library.base.util.ToastUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.goodslist3.bean.GoodsSearchTipsResult
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.bean.filter.FilterDisplayItem
import com.gallafen.mall.goodslist3.bean.filter.FilterOptionItem
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import goodslist.filter.FilterListener
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.common.ext.getSpm
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.goodslist3.dialog.NoFindGoodsSubscribeDialog
import com.gallafen.mall.goodslist3.game.bean.putArgIfNotEmpty
import com.gallafen.mall.pagination.PaginationData
import com.gallafen.operation.api.FloatBallBean
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import app.GlobalContext
import AppLog.Logger3
import goodsparams.bundleToParams
import android.view.ViewGroup
import app.resources.R
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.mtop.observeState
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goodslist3.main.GoodsListAction
import com.gallafen.mall.goodslist3.menu.bean.GoodsListSearchSubscribeDTO
import com.gallafen.mall.goodslist3.ui.list.JumpAction
import com.gallafen.operation.api.IOperationService
import logging.AppLog
import app.resources.ResourceIdsBlockTwo

/**
 * Takes a shared linkage view model for passing hot words upward and an optional game-index view
 * model; when the latter is null, game id and name statistics args are null and command-search
 * results are not reported. Listens to app-bar offsets so the floating views follow the collapsing
 * header.
 */
class GoodsListFragment3(
    private val linkageViewModel: GoodsListLinkageViewModel,
    internal val gameIndexViewModel: GameIndexViewModel? = null,
) : LiveDataPaginationFragment<TypeEntry<*>>(), GoodsListHost,
    AppBarLayout.OnOffsetChangedListener {
    /**
     * Views below are looked up lazily on first access, so they are null if read before the
     * content view exists.
     */
    private val ivGoTop: View? by lazy { findViewById<View>(ViewIds.iv_go_top) }
    private val floatBoll: ImageLoadView? by lazy { findViewById(ViewIds.float_boll) as ImageLoadView? }
    private val goodsFloatView: FrameLayout? by lazy { findViewById(ViewIds.goods_msg_floatview) as FrameLayout? }
    private val dropDownMenu: DropOptionMenu? by lazy { findViewById(ViewIds.view_option_menu) as DropOptionMenu? }

    private val containerView: FrameLayout? by lazy { findViewById(ViewIds.menu_container) as FrameLayout? }
    private var menuComponent: GoodsListMenuComponent? = null

    private val topFilterView: GoodsListTopFilterView? by lazy { findViewById(ViewIds.top_filter_view) as GoodsListTopFilterView? }

    /**
     * These three argument values identify which slot of the shared tab state belongs to this
     * fragment; scope id picks the store, and category id plus generation pick the entry inside
     * it.
     */
    internal val tabStateScopeId: String? by lazy { bundleWrapper.getString("goods_list_state_scope_id") }
    internal val tabCategoryId: Long by lazy { bundleWrapper.getLong("goods_list_state_category_id") }
    internal val tabGeneration: Long by lazy { bundleWrapper.getLong("goods_list_state_generation") }

    // Tab state lives in a ViewModel shared by every fragment registered under the same scope id.
    internal val tabStateViewModel: GoodsListTabStateViewModel? by lazy {
        val stateScopeId = tabStateScopeId
        // With no scope id there is no shared state at all: nothing is registered and
        // initialOptionParams falls back to the arguments.
        if (stateScopeId.isNullOrEmpty()) {
            null
        } else {
            // getOrPut returns the existing owner when another fragment already created one for
            // this scope id; registering this fragment with it ties the owner to its registered
            // fragments.
            val owner = sharedStores().getOrPut(stateScopeId) {
                SharedViewModelStoreOwner()
            }.also { it.register(this) }
            // Reading .value creates or fetches the view model right away, so the lazy property
            // holds the instance itself rather than a delegate.
            ViewModelLazy(
                GoodsListTabStateViewModel::class,
                { owner.viewModelStore },
                { defaultViewModelProviderFactory }
            ).value
        }
    }

    // Saved tab params take precedence over the ones passed in the arguments.
    internal val initialOptionParams: GoodsListParams3? by lazy {
        // Looked up by the pair (tabCategoryId, tabGeneration), so params saved for another
        // category or an older generation are not reused.
        tabStateViewModel?.getParams(tabCategoryId, tabGeneration)
            ?: GoodsListParamsMapper.fromBundle(bundleWrapper)
    }
    /**
     * Image shown by the pagination base class when the list is empty.
     */
    init {
        emptyImageResource = DrawableIds.newimg_empty
    }

    /**
     * The hash code makes the scope name unique per fragment instance, so two list fragments never
     * share one GoodsListViewModel3.
     */
    internal val scopeName = "GoodsListFragment3${this.hashCode()}"
    private val goodsListViewModelFactory = GoodsListViewModelFactory()

    /**
     * Created and registered while the fragment is constructed, before any lifecycle callback, so
     * goodsListViewModel can be read from onCreate on.
     */
    private val scopeOwner = sharedStores().getOrPut(scopeName) {
        SharedViewModelStoreOwner()
    }.also { it.register(this) }
    /**
     * Resolved from the per-instance shared store with its own factory, unlike the two view models
     * below, which live in the fragment's viewModelStore.
     */
    internal val goodsListViewModel: GoodsListViewModel3 by
    ViewModelLazy(
        GoodsListViewModel3::class,
        { scopeOwner.viewModelStore },
        { goodsListViewModelFactory }
    )

    internal val goodsListMenuViewModel3: GoodsListMenuViewModel3 by
    createViewModelLazy(
        GoodsListMenuViewModel3::class,
        { this.viewModelStore },
        factoryProducer = { MenuViewModelFactory(this) }
    )
    private val subscribeGoodsOptionViewModel: SubscribeGoodsOptionViewModel by
    createViewModelLazy(
        SubscribeGoodsOptionViewModel::class,
        { this.viewModelStore },
        factoryProducer = { GoodsListFragment3SubscribeOptionViewModelFactory(this) }
    )
    /**
     * Cast result is used to resolve big-image URLs for disk preloading.
     */
    private val goodsService by lazy { (ServiceLocator.getService(IGoodsService::class.java) as IGoodsService) }

    /**
     * Created in onInitView only when both the menu component and the drop-down menu exist;
     * released and cleared in onDestroyView.
     */
    var guideCoordinator: GoodsListGuideCoordinator? = null
    /**
     * Exists only between onInitView and onDestroyView, so each call through it is null-safe.
     */
    private var bigImageDiskPreloader: BoundedImageDiskPreloader? = null
    /**
     * Anchor and direction of the last preload request; prioritizeBigImagePreload skips repeats of
     * the same pair until resetBigImagePreloadAnchor clears them.
     */
    private var lastBigImagePreloadAnchor = RecyclerView.NO_POSITION
    private var lastBigImagePreloadDirection: BigImagePreloadDirection? = null
    /**
     * Set by the first load from either the goodsListParams observer or onResume, so onResume does
     * not trigger a second first-page load.
     */
    private var hasLoadData = false
    /**
     * Remembered by startCommandSearch so the JumpAction.Empty branch can report which keyword
     * produced the goods.
     */
    private var lastCommandKeyword: String? = null
    private var lastCommandKeywordType: String? = null
    /**
     * Updated on every scroll; onTopFastClick uses it to choose between smooth and instant
     * scrolling.
     */
    private var mLastVisibleItemPos = 0

    /**
     * Lazy, so the factory and its listeners are built on first access, after all fields of this
     * class have been initialized.
     */
    internal val goodsListAdapter: RecyclerViewAdapter<TypeEntry<*>> by lazy {
        RecyclerViewAdapter<TypeEntry<*>>(requireContext(), goodsListFactory)
    }

    /**
     * The view type of each row is its TypeEntry.itemType; every factory.add below maps one type
     * to a layout, a holder class and the listeners handed to that holder. Because this is lazy,
     * mViewholderItemCallbackImpl and hotWordListener, declared further down, are already set when
     * it runs.
     */
    private val goodsListFactory: ItemViewHolderFactory<TypeEntry<*>> by lazy {
        ItemViewHolderFactory<TypeEntry<*>> { list, position ->
            list[position].itemType
        }.also { factory ->
            addGoodsEmptyLessKeywordGroupHolder(factory)
            addGoodsSubscribeGroupHolder(factory)
            addGoodsEmptyLessCategoryHolder(factory)
            addRecommendGoodsHolder(factory)

            // Game tab row, type 10007.
            factory.add(
                "10007".toInt(),
                GoodsList3GameTabViewHolder.layout,
                GoodsList3GameTabViewHolder::class.java,
                GameTabListener(this)
            )


            // Type 8 uses a goods holder and layout supplied by IGoodsService rather than one from
            // this module.
            val (layRes, holderCls) = ServiceLocator.getService(IGoodsService::class.java)
                .getGoodsViewHolder3()
            factory.add(
                "8".toInt(),
                layRes,
                holderCls,
                mViewholderItemCallbackImpl,
                GoodsListTagListener2()
            )

            // Type 10014 is the big-image goods card; prioritizeBigImagePreload and the preload
            // helpers look for this type when picking images to fetch.
            val (layResBig, holderClsBig) = ServiceLocator.getService(IGoodsService::class.java)
                .getGoodsBigImageViewHolder(useBigImageCard())
            factory.add(
                "10014".toInt(),
                layResBig,
                holderClsBig,
                mViewholderItemCallbackImpl,
                GoodsListTagListener3()
            )

            // Type 10018, another service-supplied goods holder, sharing the common item callback.
            val (layResCW, holderClsCW) = ServiceLocator.getService(IGoodsService::class.java)
                .getCWGoodsViewHolder3()
            factory.add(
                "10018".toInt(),
                layResCW,
                holderClsCW,
                mViewholderItemCallbackImpl,
                GoodsListTagListener4()
            )

            // Type 3 is a looping banner; the stretched layout is used when the arguments enable
            // the big-image card mode.
            factory.add(
                "3".toInt(),
                if (useBigImageCard()) LayoutIds.card_group_banner3_auto_stretch else LayoutIds.card_group_banner3,
                CommonLoopBannerHolder::class.java,
                BannerListener(this)
            )
            // Types 10009 and 10010 are hot-option cards sharing hotWordListener; refreshHotWord
            // and the hotOptionsChanged observer refresh rows of these types.
            factory.add(
                "10009".toInt(),
                if (useBigImageCard()) {
                    GoodsListHotOptionRlViewHolder.getCardLayoutId()
                } else {
                    GoodsListHotOptionRlViewHolder.getLayoutId()
                },
                GoodsListHotOptionRlViewHolder::class.java,
                hotWordListener
            )
            factory.add(
                "10010".toInt(),
                if (useBigImageCard()) {
                    GoodsList3HotOptionMutableViewHolder.LAYOUT_CARD
                } else {
                    GoodsList3HotOptionMutableViewHolder.LAYOUT
                },
                GoodsList3HotOptionMutableViewHolder::class.java,
                hotWordListener
            )


            // Types 10013 and 10015 are service-supplied character goods holders.
            val (layResCharacter, holderClsCharacter) = ServiceLocator.getService(IGoodsService::class.java)
                .getGoodsCharacterViewHolder3()
            factory.add(
                "10013".toInt(),
                layResCharacter,
                holderClsCharacter,
                mViewholderItemCallbackImpl,
                GoodsListTagListener6()
            )

            val (layResS3Character, holderClsS3Character) = ServiceLocator.getService(IGoodsService::class.java)
                .getGoodsS3CharacterViewHolder3()
            factory.add(
                "10015".toInt(),
                layResS3Character,
                holderClsS3Character,
                mViewholderItemCallbackImpl,
                GoodsListTagListener7()
            )
            // Type 11 rows are not expected from the server page alone; the
            // goodsPriceTrendLiveData observer inserts them into the adapter's list.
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
                SafetyAtmosphereViewHolder.LAYOUT_ID,
                SafetyAtmosphereViewHolder::class.java,
                SafetyAtmosphereListener(this)
            )
        }
    }

    /**
     * Shared by every service-supplied goods holder type registered above.
     */
    private val mViewholderItemCallbackImpl = ViewholderItemCallbackImpl(this)


    /**
     * Handles clicks, toggles and exposure on hot-option cards (types 10009 and 10010); each
     * handler both logs statistics and, where needed, changes filter state in
     * GoodsListMenuViewModel3.
     */
    private val hotWordListener = object : GoodsHotOptionCallback {
        // Only logs the click; the option change itself is handled by onItemDetailClick.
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
            // Parsed once here and attached to the log only when the option's valueId is JSON
            // carrying a template id.
            val templateId = parseVoucherTemplateId(data)
            goodsListViewModel.getParams()?.also {
                GoodsListStatUtils2.createStatBuilder(it, true, null, isGameIndex(), false)
                    ?.apply {
                        // Keyword options log under the tipskeyword spm with their word type as
                        // button name; other options log under filter with a fixed button name.
                        if (data.isKeyword()) {
                            setPageInfo(this@GoodsListFragment3.generateCurrentSpm("tipskeyword"), this@GoodsListFragment3)
                            addArg("btn_name", data.wordType)
                        } else {
                            setPageInfo(this@GoodsListFragment3.generateCurrentSpm("filter"), this@GoodsListFragment3)
                            addArg("btn_name", "filter_5")
                        }
                        // The label is the opposite of data.isSelected(): an unselected option
                        // logs 选中 and a selected one logs 取消选中.
                        addArg("itemtype", if (!data.isSelected()) "选中" else "取消选中")
                        addArg("item_name", data.getDisplayName() ?: data.name)
                        // Positions are logged one-based, so the first card is logged as 1.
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

        // Applies the tapped option through one of three branches: a time-limited voucher option,
        // a type 3 group option, or otherwise a hot word handed to the linkage view model. Each
        // branch commits the statistics record once before returning.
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
            // Built up front but committed only at the end of whichever branch runs, so
            // template_id can be added just before commit.
            val bizLogBuilder =
                goodsListViewModel.getParams()?.let {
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
            // Single-line options whose tag has a positive expire time take the voucher branch;
            // when updateVoucherCondition reports a change, hot options are refreshed, which can
            // reload the first page.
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
            // Type 3 options need both a group key and a value id; if either is blank nothing
            // changes, but the click is still logged.
            if (data.type == 3) {
                val groupKey = data.groupKey
                if (!groupKey.isNullOrBlank()) {
                    val selectedValueId = data.valueId
                    if (!selectedValueId.isNullOrBlank()) {
                        // The service_guarantee group is applied from the whole option; any other
                        // group is set by key and value id.
                        if(groupKey == "service_guarantee"){
                            goodsListMenuViewModel3.updateServiceGuaranteeOption(data)
                        }else{
                            goodsListMenuViewModel3.updateOptionByGroupKey(
                                groupKey,
                                selectedValueId,
                                true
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

            // Remaining options are not applied to the menu here; the word and its current
            // selected state go to the linkage view model as a goods_tips SearchWord.
            if (templateId != null) {
                    bizLogBuilder?.addArg("template_id", templateId)
                }
            bizLogBuilder?.commit2()
            linkageViewModel.addHotWord(
                SearchWord(
                    "goods_tips",
                    data.getDisplayName() ?: data.name,
                    data.isSelected()
                )
            )
        }

        // Logs the toggle first, then applies it through updateSingleFactor.
        override fun onCheckedChanged(isChecked: Boolean) {
            LogUtil.log("onSingleFactorClick ===== isChecked: $isChecked")
            goodsListViewModel.getParams()?.also {
                GoodsListStatUtils2.createStatBuilder(it, false, null, isGameIndex(), false)
                    ?.apply {
                        setPageInfo(this@GoodsListFragment3.generateCurrentSpm("filteratesort"), this@GoodsListFragment3)
                        addArg("btn_name", if (isChecked) "选中" else "取消选中")
                        commit2()
                    }
            }
            goodsListMenuViewModel3.updateSingleFactor(isChecked)
        }

        // Logs exposure of an activity option; the activity name is recorded in both item_name
        // (falling back to name) and activityfilter.
        override fun onItemTrackExposure(
            track: Track?,
            data: GoodsHotOptionBean?,
            cardPosition: Int,
            reco: Int
        ) {
            if (data == null) {
                return
            }
            goodsListViewModel.getParams()?.also {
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

        // Unlike exposure, a click first applies the activity condition with updateActCondition
        // and then logs.
        override fun onItemTrackClick(
            track: Track?,
            data: GoodsHotOptionBean?,
            cardPosition: Int,
            reco: Int
        ) {
            if (data == null) {
                return
            }
            goodsListMenuViewModel3.updateActCondition(data)
            goodsListViewModel.getParams()?.also {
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

        // Called when an option is shown; if the view model reports that a voucher has expired,
        // hot options are refreshed.
        override fun onItemExposure(data: GoodsHotOptionBean) {
            val expiredChanged = goodsListMenuViewModel3.onVoucherExpired(data)
            if (expiredChanged) {
                refreshExpiredHotOptions()
            }
        }

        // Countdown work uses the current view's lifecycle scope, so it is null while no view
        // exists and ends when the view is destroyed.
        override val countDownScope: CoroutineScope?
            get() = getViewLifecycleOwnerLiveData().value?.lifecycleScope
    }

    /**
     * surgeonFlag is read by every InstrumentAPI.support check in this class.
     */
    private companion object {
        private var surgeonFlag: ISurgeon? = null
        const val BIG_IMAGE_PRELOAD_PRIORITY_COUNT = 3
        const val FIRST_PAGE_VISIBLE_GOODS_COUNT = 3
        /**
         * Returned by getLoadMorePreloadDistance as the distance from the list end at which the
         * next page is requested.
         */
        const val GOODS_LOAD_MORE_PRELOAD_DISTANCE = 6
        /**
         * Caps how many URLs replaceBigImagePreloadPage hands to the preloader per page.
         */
        const val PAGE_BIG_IMAGE_PRELOAD_LIMIT = 15
    }

    /**
     * Type 10012 card shown when a search returns few results, offering categories.
     */
    private fun addGoodsEmptyLessCategoryHolder(factory: ItemViewHolderFactory<TypeEntry<*>>) {
        factory.add(10012, GoodsEmptyLessCategoryHolder.getLayoutId(), GoodsEmptyLessCategoryHolder::class.java, object : EmptyLessCategoryListener {
            override fun onCategoryClick(data: EmptyLessCategoryData, cardPosition: Int) {
                goodsListViewModel.getGoodsStat(
                    true,
                    "blanksearchguide",
                    this@GoodsListFragment3,
                    data.categoryName,
                    cardPosition + 1
                )?.commit2()
            }

            // Showing the card switches the category itself, with recommend_card as the source; a
            // category id that is not a valid long is ignored, so neither the switch nor the log
            // happens.
            override fun onCategoryExposure(data: EmptyLessCategoryData, cardPosition: Int) {
                val categoryId = data.categoryId.toLongOrNull()
                if (categoryId != null) {
                    goodsListMenuViewModel3.changeCategory(categoryId, "recommend_card")
                    goodsListViewModel.getGoodsStat(
                        false,
                        "blanksearchguide",
                        this@GoodsListFragment3,
                        data.categoryName,
                        cardPosition + 1
                    )?.commit2()
                }
            }
        })
    }

    /**
     * Type 10011 card of suggested keywords for sparse results; clicks are forwarded to the menu
     * component, which is null until onInitView creates it.
     */
    private fun addGoodsEmptyLessKeywordGroupHolder(factory: ItemViewHolderFactory<TypeEntry<*>>) {
        factory.add(10011, GoodsEmptyLessKeywordGroupHolder.getLayoutId(), GoodsEmptyLessKeywordGroupHolder::class.java, object : EmptyLessKeywordListener {
            override fun onKeywordClick(item: EmptyLessKeywordData, cardPosition: Int, itemPosition: Int) {
                menuComponent?.handleEmptyKeyword(item)
                goodsListViewModel.getGoodsStat(
                    false,
                    "blankfilter",
                    this@GoodsListFragment3,
                    null,
                    itemPosition + 1
                )?.apply {
                    addArg("item_name", item.keyword)
                    addArg("card_position", cardPosition + 1)
                }?.commit2()
            }

            override fun onKeywordRemove(item: EmptyLessKeywordData, cardPosition: Int, itemPosition: Int) {
                // Removable keywords log as blankfilter and fixed ones as blanktipskeyword;
                // onKeywordExposure picks the same way.
                val pageCode = if (item.canRemove) "blankfilter" else "blanktipskeyword"

                goodsListViewModel.getGoodsStat(
                    true,
                    pageCode,
                    this@GoodsListFragment3,
                    null,
                    cardPosition + 1
                )?.apply {
                    addArg("item_name", item.keyword)
                    StatParamHelper.fillTrack(this, item.track)
                }?.commit2()
            }

            override fun onKeywordExposure(item: EmptyLessKeywordData, cardPosition: Int, itemPosition: Int) {
                val pageCode = if (item.canRemove) "blankfilter" else "blanktipskeyword"

                goodsListViewModel.getGoodsStat(
                    false,
                    pageCode,
                    this@GoodsListFragment3,
                    null,
                    itemPosition + 1
                )?.apply {
                    addArg("card_position", cardPosition + 1)
                    addArg("item_name", item.keyword)
                    StatParamHelper.fillTrack(this, item.track)
                }?.commit2()

                // Each keyword exposure posts null to clearedFilterAndKeyword and adds the keyword
                // to the linkage view model as a less_empty_recommend hot word.
                gameIndexViewModel?.clearedFilterAndKeyword?.postValue(null)
                linkageViewModel.addHotWord(SearchWord("less_empty_recommend", item.keyword))
            }

            override fun onGroupExposure(item: EmptyLessKeywordGroup, cardPosition: Int) {
                goodsListViewModel.getGoodsStat(
                    true,
                    "blank_exp",
                    this@GoodsListFragment3,
                    null,
                    cardPosition + 1
                )?.commit2()
            }

            // The whole visible keyword list is forwarded so the menu component can process it
            // together.
            override fun onKeywordsExposure(list: List<EmptyLessKeywordData>) {
                menuComponent?.handleEmptyKeywordList(list)
            }
        })
    }

    /**
     * Type 10016 card for subscribing to the current search conditions; the subscribeGroup
     * observer in onInitView updates its subscribe flag afterwards.
     */
    private fun addGoodsSubscribeGroupHolder(factory: ItemViewHolderFactory<TypeEntry<*>>) {
        factory.add(
            10016,
            GoodsEmptyLessSubscribeHolder.layout,
            GoodsEmptyLessSubscribeHolder::class.java,
            object : EmptySubscribeListener {
                override fun onSubscribeClick(item: EmptySubscribeGroup, cardPosition: Int) {
                    val loginService = ServiceLocator.get(ILoginService::class.java)
                    // A missing login service counts as logged out; the click is deferred with
                    // runAfterLogin and replayed with the same item and position once login
                    // succeeds.
                    if (loginService?.isLogin != true) {
                        ToastUtils.showToastText("请先登录")
                        // 登录成功后重新触发订阅
                        UserLoginHelper.runAfterLogin(Runnable {
                            onSubscribeClick(item, cardPosition)
                        })
                        return
                    }
                    // 2 is logged when the group is already subscribed and 1 otherwise;
                    // onUnsubscribeClick uses the same mapping.
                    val pageCode = if (item.subscribe == true) "2" else "1"

                    goodsListViewModel.getGoodsStat(
                        false,
                        "subscribe_clk",
                        this@GoodsListFragment3,
                        pageCode,
                        cardPosition + 1
                    )?.commit2()
                    // The request runs in the view lifecycle scope; only a successful result
                    // reaches SubscribeResultHandler, with the card position it needs.
                    viewLifecycleOwner.launchAndCollect(
                        {
                            SubscribeClickRequest(item, this@GoodsListFragment3)()
                        },
                        { onSuccess { result ->
                            SubscribeResultHandler(item, this@GoodsListFragment3, cardPosition)(result)
                        } }
                    )
                }

                override fun onUnsubscribeClick(item: EmptySubscribeGroup, cardPosition: Int) {
                    val pageCode = if (item.subscribe == true) "2" else "1"

                    goodsListViewModel.getGoodsStat(
                        true,
                        "subscribe_exp",
                        this@GoodsListFragment3,
                        pageCode,
                        cardPosition + 1
                    )?.commit2()
                }

                // Opens tab 1 of the goods option screen; the not-found dialog opens tab 0 for
                // filtering.
                override fun toManageSubscribe() {
                    goodsListMenuViewModel3.gotoTabGoodsOptionFragment(1)
                }
            })
    }

    /**
     * Type 10 recommendation card; holder and layout come from IGoodsService and depend on the
     * big-image mode.
     */
    private fun addRecommendGoodsHolder(factory: ItemViewHolderFactory<TypeEntry<*>>) {
        val pair = ServiceLocator.get(IGoodsService::class.java).getRecommendGoodsHolder(useBigImageCard())
        factory.add(
            10,
            pair.first,
            pair.second,
            object : GoodsRecommendCardListener {
                override fun otherItemClick(data: GoodsRecommendCardData, cardPosition: Int) {
                    if (data == null) {
                        return
                    }
                    // A non-blank target URL takes priority; only without one does the card switch
                    // category.
                    if (data.targetUrl.isNullOrBlank().not()) {
                        Navigation.jumpTo(data.targetUrl, null)
                        return
                    }
                    // Switching needs both a category and a numeric id; otherwise the click does
                    // nothing.
                    val category = data.category
                    if (category != null) {
                        val categoryId = category.id?.toLongOrNull()
                        if (categoryId != null) {
                            goodsListMenuViewModel3.changeCategory(categoryId, "recommend_card")

                            goodsListViewModel.getGoodsStat(
                                false,
                                "recgoodscard",
                                this@GoodsListFragment3,
                                null,
                                cardPosition + 1
                            )?.apply {
                                addArg("item_name", "more")
                                addArg("title", data.title)
                            }?.commit2()
                        }
                    }
                }

                // Opens the goods detail page with tracing params appended, then logs the click
                // with the goods detail.
                override fun recGoodsClick(data: IGoodsListBean, title: String, cardPosition: Int, itemPosition: Int) {
                    val detail = data.goodListBean
                    // The SEO detail URL is used when it is non-empty, otherwise the plain detail
                    // URL.
                    var url = if (TextUtils.isEmpty(detail.detailUrlSeo)) detail.detailUrl else detail.detailUrlSeo
                    // The ids come from the current list request, and spm is built from the page
                    // name with a one-based list position; if the chosen URL is null nothing is
                    // appended.
                    url = url?.appendParamsToUrl(linkedMapOf<String, Any?>().also {
                        it["task_id"] = goodsListViewModel.traceId
                        it["query_id"] = goodsListViewModel.mQueryId
                        it["recid"] = detail.slotId
                        it["spm"] = bizLogPageName?.buildSpm("list", cardPosition + 1)
                    }, true)

                    Navigation.jumpTo(url, null)

                    goodsListViewModel.getGoodsStat(
                        false,
                        "recgoodscard",
                        this@GoodsListFragment3,
                        null,
                        itemPosition + 1,
                        detail
                    )?.apply {
                        addArg("item_name", "goods")
                        addArg("card_position", cardPosition)
                        addArg("title", title)
                    }?.commit2()
                }

                override fun recGoodsExposure(data: IGoodsListBean, title: String, cardPosition: Int, itemPosition: Int) {
                    val detail = data.goodListBean
                    goodsListViewModel.getGoodsStat(
                        true,
                        "recgoodscard",
                        this@GoodsListFragment3,
                        null,
                        itemPosition + 1,
                        detail
                    )?.apply {
                        addArg("item_name", "goods")
                        addArg("card_position", cardPosition)
                        addArg("title", title)
                    }?.commit2()
                }

                override fun onExposure(data: GoodsRecommendCardData, cardPosition: Int) {
                    // 卡片整体曝光不做处理
                }
            })
    }

    /**
     * 获得当前日期，格式 yyyy-MM-dd
     */

    private fun getCurrentDateString(): String {
        // A new formatter is built on every call and uses the default locale; the date string is
        // compared and stored by the ad-popup date helpers.
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return formatter.format(Date())
    }

    // 顶部快速滚动按钮点击：回到列表顶部
    private fun onTopFastClick(view: View) {
        // When InstrumentAPI reports that surgeonFlag supports this method, the call is handed to
        // surgeonFlag.surgeon$dispatch and the rest of the body is skipped; the same pattern opens
        // the other methods that use it.
        if (InstrumentAPI.support(surgeonFlag, "-2097987295")) {
            surgeonFlag!!.`surgeon$dispatch`("-2097987295", arrayOf<Any?>(this, view))
            return
        }
        // 埋点：顶部快速滚动点击事件
        goodsListViewModel.goodsStat(false, "topfast", this, "topfast")
        // Up to position 30 the list animates back to the top; further down it jumps, so a long
        // list is not animated. Example: last visible 45 calls scrollToPosition(0).
        if (mLastVisibleItemPos < 31) {
            recyclerView?.smoothScrollToPosition(0)
        } else {
            recyclerView?.scrollToPosition(0)
        }
    }

    /**
     * Reads the template id from an option whose valueId holds JSON. Example: valueId
     * {"tempId":"t1"} yields t1; a blank valueId, JSON without tempId or text that fails to parse
     * yields null.
     */
    private fun parseVoucherTemplateId(data: GoodsHotOptionBean): String? {
        if (InstrumentAPI.support(surgeonFlag, "-753665075")) {
            return surgeonFlag!!.`surgeon$dispatch`(
                "-753665075",
                arrayOf<Any?>(this, data)
            ) as String?
        }
        val raw = data.valueId
        if (raw.isNullOrBlank()) return null
        return try {
            val json = com.alibaba.fastjson.JSON.parseObject(raw)
            json?.getString("tempId")
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Prefetches big-image goods beyond the visible window in the scroll direction. Returns false
     * when no request can be made, true when a request is sent or is skipped as a repeat.
     */
    private fun prioritizeBigImagePreload(direction: BigImagePreloadDirection, force: Boolean): Boolean {
        if (InstrumentAPI.support(surgeonFlag, "776040649")) {
            return surgeonFlag!!.`surgeon$dispatch`(
                "776040649",
                arrayOf<Any?>(this, direction, force)
            ) as Boolean
        }
        // Preloading is skipped while the fragment is not resumed or the list does not use a
        // LinearLayoutManager.
        if (!isResumed) return false
        val layout = recyclerView?.layoutManager as? LinearLayoutManager ?: return false
        // Scrolling down anchors on the last visible row and scrolling up on the first, so the
        // search starts just outside the screen.
        val anchor = when (direction) {
            BigImagePreloadDirection.DOWN -> layout.findLastVisibleItemPosition()
            BigImagePreloadDirection.UP -> layout.findFirstVisibleItemPosition()
        }
        // NO_POSITION means no row is laid out yet, for example while the list is empty.
        if (anchor == RecyclerView.NO_POSITION) return false
        // The same anchor and direction as last time counts as done; force bypasses this check.
        if (!force && anchor == lastBigImagePreloadAnchor && direction == lastBigImagePreloadDirection) {
            return true
        }
        // 向下预加载取后面的条目，向上预加载取前面的条目
        val deltaLines = if (direction == BigImagePreloadDirection.DOWN) 1 else -1
        // Walks from the row after the anchor in the scroll direction, keeping only type 10014
        // rows, until three are found or the list ends. Example: DOWN with anchor 10 checks rows
        // 11, 12, 13 and onward.
        val dataList = goodsListAdapter.dataList
        val targets = mutableListOf<IGoodsListBean>()
        var index = anchor + deltaLines
        while (index in 0 until dataList.size && targets.size < 3) {
            val entry = dataList[index]
            if (entry != null && entry.itemType == Integer.parseInt("10014")) {
                (entry.entry as? IGoodsListBean)?.let { targets.add(it) }
            }
            index += deltaLines
        }
        // Recorded before prefetching, so the next scroll at the same anchor is skipped even if no
        // target was found.
        lastBigImagePreloadAnchor = anchor
        lastBigImagePreloadDirection = direction
        // An empty target list resolves to no URLs without calling the goods service.
        bigImageDiskPreloader?.prefetch(resolveBigImageUrls(targets))
        return true
    }

    /**
     * Shows the removable chips of the active filter conditions above the list, or hides the bar
     * when there are none; passing null always hides it.
     */
    private fun refreshFilter(params: GoodsListParams3?) {
        if (InstrumentAPI.support(surgeonFlag, "961593277")) {
            surgeonFlag!!.`surgeon$dispatch`("961593277", arrayOf<Any?>(this, params))
            return
        }
        // Price conditions are added first and search conditions second, so a search condition
        // with the same group key replaces the price one in the displayed map.
        val allConditions = buildMap<String, SearchConditionDTO> {
            params?.priceCondition?.let { putAll(it) }
            params?.searchCondition?.let { putAll(it) }
        }
        if (allConditions.isEmpty()) {
            topFilterView?.let { setGone(it) }
            return
        }
        topFilterView?.let { setVisible(it) }
        // A new listener is set on every refresh; each removal writes a changed copy of the
        // conditions back to GoodsListMenuViewModel3.
        topFilterView?.setRemoveListener(object : FilterListener {
            @Transient
            private var surgeonFlag: ISurgeon? = null

            override fun addSingleFilterGroup(filterItem: FilterDisplayItem.SingleFilterGroup) {
                if (InstrumentAPI.support(surgeonFlag, "1656367160")) {
                    surgeonFlag!!.`surgeon$dispatch`("1656367160", arrayOf<Any?>(this, filterItem))
                    return
                }
                // A price group is removed through updatePrice, any other group through
                // setDropOptionMenu; both start from copies, so mOptionParams' maps are not edited
                // in place.
                if (filterItem.isPrice) {
                    val priceConditions = goodsListMenuViewModel3.mOptionParams.priceCondition?.toMutableMap() ?: mutableMapOf()
                    priceConditions.remove(filterItem.groupKey)
                    goodsListMenuViewModel3.updatePrice(priceConditions)
                } else {
                    val searchConditions = goodsListMenuViewModel3.mOptionParams.searchCondition?.toMutableMap() ?: mutableMapOf()
                    searchConditions.remove(filterItem.groupKey)
                    goodsListMenuViewModel3.setDropOptionMenu(searchConditions, false, true)
                }
                val baseStat = goodsListViewModel.getGoodsStat(false, "filter_clean_clk", this@GoodsListFragment3)
                baseStat?.apply {
                    addArg("game_id", gameIndexViewModel?.mOptionParams?.gameId)
                    addArg("game_name", gameIndexViewModel?.mOptionParams?.gameName)
                    addArg("btn_name", filterItem.displayText)
                    commit2()
                }
            }

            // Removes one option value from a multi-select group and writes the group back as a
            // new SearchConditionDTO that keeps the old order, select type, display type and name.
            override fun addMultiFilterOption(filterItem: FilterDisplayItem.MultiFilterOption) {
                if (InstrumentAPI.support(surgeonFlag, "1957514349")) {
                    surgeonFlag!!.`surgeon$dispatch`("1957514349", arrayOf<Any?>(this, filterItem))
                    return
                }
                val groupKey = filterItem.groupKey
                val optionValue = filterItem.valueId
                val pathInfo = filterItem.pathInfo

                val searchConditions = goodsListMenuViewModel3.mOptionParams.searchCondition?.toMutableMap() ?: mutableMapOf()
                // A group that is no longer in the current conditions is ignored and nothing is
                // logged.
                val searchConditionDTO = searchConditions[groupKey] ?: return

                val newSearchConditionDTO = SearchConditionDTO().apply {
                    this.orderId = searchConditionDTO.orderId
                    this.selectType = searchConditionDTO.selectType
                    this.displayType = searchConditionDTO.displayType
                    this.groupName = searchConditionDTO.groupName
                }

                when (pathInfo) {
                    is FilterOptionItem.PathInfo.SimpleListPath -> {
                        // conditionList and statConditionList are kept aligned by index, so the
                        // same index is removed from both. Example: [a, b, c] with [sa, sb, sc],
                        // removing b gives [a, c] and [sa, sc].
                        val conditionList = searchConditionDTO.conditionList?.toMutableList()
                        val statConditionList = searchConditionDTO.statConditionList?.toMutableList()
                        // A value not found gives -1, leaving both lists unchanged while the group
                        // is still rewritten as a new DTO.
                        val index = conditionList?.indexOf(optionValue) ?: -1
                        if (index >= 0) {
                            conditionList?.removeAt(index)
                            if(index < (statConditionList?.size ?: 0)) {
                                statConditionList?.removeAt(index)
                            }
                        }
                        // Removing the last value removes the whole group key.
                        if (conditionList.isNullOrEmpty()) {
                            searchConditions.remove(groupKey)
                        } else {
                            newSearchConditionDTO.conditionList = conditionList
                            newSearchConditionDTO.statConditionList = statConditionList
                            searchConditions[groupKey] = newSearchConditionDTO
                        }
                    }
                    is FilterOptionItem.PathInfo.MultiLevelPath -> {
                        // 深拷贝两级条件，避免修改原数据
                        val childCondition = searchConditionDTO.childCondition?.mapValues { level1Entry ->
                            level1Entry.value.mapValues { it.value.toMutableList() }.toMutableMap()
                        }?.toMutableMap()

                        // Level-2 lists emptied by the removal are pruned, then empty level-1
                        // maps, and finally the group when nothing is left. A null childCondition
                        // leaves the group as it was.
                        childCondition?.let { cc ->
                            val level1 = cc[pathInfo.level1Key]
                            level1?.let { l1 ->
                                val level2 = l1[pathInfo.level2Key]
                                level2?.remove(optionValue)
                                if (level2.isNullOrEmpty()) {
                                    l1.remove(pathInfo.level2Key)
                                }
                                if (l1.isEmpty()) {
                                    cc.remove(pathInfo.level1Key)
                                }
                            }

                            if (cc.isEmpty()) {
                                searchConditions.remove(groupKey)
                            } else {
                                newSearchConditionDTO.childCondition = cc
                                searchConditions[groupKey] = newSearchConditionDTO
                            }
                        }
                    }
                }

                // Applied even when nothing was removed, so the menu is reset from the same
                // conditions.
                goodsListMenuViewModel3.setDropOptionMenu(searchConditions, false, true)
                val baseStat = goodsListViewModel.getGoodsStat(false, "filter_clean_clk", this@GoodsListFragment3)
                baseStat?.apply {
                    addArg("game_id", gameIndexViewModel?.mOptionParams?.gameId)
                    addArg("game_name", gameIndexViewModel?.mOptionParams?.gameName)
                    addArg("btn_name", filterItem.displayText)
                    commit2()
                }
            }

            override fun removeAll() {
                if (InstrumentAPI.support(surgeonFlag, "83354068")) {
                    surgeonFlag!!.`surgeon$dispatch`("83354068", arrayOf<Any?>(this))
                    return
                }
                topFilterView?.let { setGone(it) }
                // Clears the conditions with two empty maps in a single update.
                goodsListMenuViewModel3.updateUnifiedConditions(emptyMap(), emptyMap(), false)
                goodsListViewModel.getGoodsStat(false, "filter_clean_clk", this@GoodsListFragment3)?.apply {
                    addArg("game_id", gameIndexViewModel?.mOptionParams?.gameId)
                    addArg("game_name", gameIndexViewModel?.mOptionParams?.gameName)
                    addArg("btn_name", "清除全部")
                    commit2()
                }
            }
        })
        // The third argument is a set holding just the price config's group key, or empty when no
        // price config is present.
        topFilterView?.setData(allConditions, goodsListMenuViewModel3.buildUnifiedOptionList(), setOfNotNull(goodsListMenuViewModel3.priceOptionConfig?.groupKey))
        goodsListViewModel.getGoodsStat(true, "filter_clean_exp", this@GoodsListFragment3)?.apply {
            addArg("game_id", gameIndexViewModel?.mOptionParams?.gameId)?.addArg("game_name", gameIndexViewModel?.mOptionParams?.gameName)?.commit2()
        }
    }

    /**
     * Updates the selected state of hot-word cards (types 10009 and 10010) against the given
     * params and redraws each changed row.
     */
    private fun refreshHotWord(params: GoodsListParams3?, dataList: List<TypeEntry<*>>?) {
        if (InstrumentAPI.support(surgeonFlag, "1448503251")) {
            surgeonFlag!!.`surgeon$dispatch`("1448503251", arrayOf<Any?>(this, params, dataList))
            return
        }
        dataList?.forEachIndexed { index, entry ->
            if (entry.itemType == Integer.parseInt("10009") || entry.itemType == Integer.parseInt("10010")) {
                (entry.entry as? GoodsSearchTipsResult)?.also {
                    // With null params, return@also skips both the refresh and the redraw for that
                    // row.
                    goodsListViewModel.refreshHotWordSelected(it, params ?: return@also)
                    goodsListAdapter.notifyRecyclerViewItemChanged(index)
                }
            }
        }
    }

    /**
     * Replaces the preloader's queue with big-image URLs for the goods on a newly loaded page.
     */
    private fun replaceBigImagePreloadPage(page: PaginationData<TypeEntry<*>>?) {
        page ?: return
        val pageIndex = page.page
        // On page 1 the first three URLs are dropped, then at most PAGE_BIG_IMAGE_PRELOAD_LIMIT
        // are kept. Example: 20 URLs on page 1 become 17, then 15.
        val urls = resolveBigImageUrls(
            (page.contents.orEmpty())
                .asSequence()
                .filter { it.entry is IGoodsListBean }
                .mapNotNull { it.entry as? IGoodsListBean }
                .toList()
        ).let { baseUrls ->
            // the first page skips its first three images
            if (pageIndex == 1) baseUrls.drop(3) else baseUrls
        }
        bigImageDiskPreloader?.prefetchReplacing(urls.take(PAGE_BIG_IMAGE_PRELOAD_LIMIT))
    }

    /**
     * Uses NO_POSITION's value, so the next prioritizeBigImagePreload call is never skipped as a
     * repeat.
     */
    private fun resetBigImagePreloadAnchor() {
        lastBigImagePreloadAnchor = -1
        lastBigImagePreloadDirection = null
    }


    /**
     * An empty bean list returns early without calling the goods service.
     */
    private fun resolveBigImageUrls(beans: List<IGoodsListBean>): List<String> {
        if (beans.isEmpty()) {
            return emptyList()
        }
        return goodsService?.resolveGoodsBigImageUrls(beans) ?: emptyList()
    }

    /**
     * 判断是否需要显示广告
     */

    private fun shouldShowAdPopup(): Boolean {
        // Compares the stored last-display date with today's yyyy-MM-dd string;
        // updateLastDisplayDate stores today, so later checks on the same day return false.
        val currentDate = getCurrentDateString()
        val lastDate = GlobalContext.getInstance().storage.get("last_ad_display_date", "")
        // 如果从未显示过，或上次显示日期不同于今天，则返回true
        return lastDate.isNullOrEmpty() || lastDate != currentDate
    }

    /**
     * Shows a dialog for a search that found no goods; a null bean shows nothing.
     */
    internal fun showSubscribeTipsDialog(floatBallBean: FloatBallBean?) {
        if (floatBallBean != null) {
            NoFindGoodsSubscribeDialog(requireContext(),
                floatBallBean,
                object : NoFindGoodsSubscribeDialog.DialogListener {
                    override fun onShown(hasFilter: Boolean) {
                        goodsListViewModel.getGoodsStat(
                            true, "subscribe_panel_exp", this@GoodsListFragment3
                        )?.addArg("filter_type", if (hasFilter) "1" else "2")
                            ?.addArg("game_id", gameIndexViewModel?.mOptionParams?.gameId)
                            ?.addArg("game_name", gameIndexViewModel?.mOptionParams?.gameName)
                            ?.commit2()
                    }

                    // Type 1 is the subscribe button, whose label depends on whether the user is
                    // already subscribed; any other type goes to filtering.
                    override fun onConfirm(dialog: NoFindGoodsSubscribeDialog, type: Int) {
                        val text =
                            if (type == 1) {
                                if (floatBallBean.subscribeStatus) "订阅管理" else "开启订阅"
                            } else {
                                "前往筛选"
                            }
                        goodsListViewModel.getGoodsStat(
                            false, "subscribe_panel_clk", this@GoodsListFragment3
                        )
                            ?.addArg("game_id", gameIndexViewModel?.mOptionParams?.gameId)
                            ?.addArg("game_name", gameIndexViewModel?.mOptionParams?.gameName)
                            ?.addArg("btn_name", text)
                            ?.commit2()
                        if (type == 1) {
                            val loginService = ServiceLocator.getService(ILoginService::class.java)
                            // Only a present but logged-out service asks for login; a missing
                            // login service proceeds straight to handleSubscribe.
                            if (loginService != null && !loginService.isLogin) {
                                ToastUtils.showToastText("请先登录")
                                UserLoginHelper.loginThen(Runnable { handleSubscribe(dialog) })
                            } else {
                                handleSubscribe(dialog)
                            }
                        } else {
                            dialog.dismiss()
                            // 跳转到筛选
                            goodsListMenuViewModel3.gotoTabGoodsOptionFragment(0)
                        }
                    }

                    // Only dismissals of type 1 are logged, with close as the button name.
                    override fun onDismissed(type: Int) {
                        if (type == 1) {
                            goodsListViewModel.getGoodsStat(
                                false, "subscribe_panel_clk", this@GoodsListFragment3
                            )?.addArg("game_id", gameIndexViewModel?.mOptionParams?.gameId)
                                ?.addArg("game_name", gameIndexViewModel?.mOptionParams?.gameName)
                                ?.addArg("btn_name", "close")
                                ?.commit2()
                        }
                    }

                    // Already subscribed users are sent to the manager URL after the dialog
                    // closes; otherwise the view model subscribes and receives the dialog to
                    // handle its result.
                    fun handleSubscribe(dialog: NoFindGoodsSubscribeDialog) {
                        if (floatBallBean.subscribeStatus) {
                            // 跳转到订阅管理页面
                            dialog.dismiss()
                            Navigation.jumpTo(
                                floatBallBean.subscribeManagerUrl,
                                Bundle.EMPTY
                            )
                        } else {
                            goodsListViewModel.subscribeOptions(floatBallBean, dialog)
                        }
                    }
                }).show()
        }
    }

    /**
     * Writes today's date under the same key shouldShowAdPopup reads.
     */
    internal fun updateLastDisplayDate() {
        val currentDate = getCurrentDateString()
        GlobalContext.getInstance().storage.put("last_ad_display_date", currentDate)
    }

    /**
     * Builds the shared statistics record from the menu's current option params, then sets page
     * name and an spm made from the block and position.
     */
    override fun generateGoodsStatBuilder(
        isShow: Boolean, block: String?, position: String?
    ): BizLogBuilder {
        val bizLogBuilder = GoodsListStatUtils2.createStatBuilder(
            goodsListMenuViewModel3.mOptionParams, isShow, null, isGameIndex(), false
        )
        // tab_name is added only when the category name is not empty.
        bizLogBuilder.putArgIfNotEmpty(
            "tab_name", goodsListMenuViewModel3.mOptionParams.cIdName
        )
        bizLogBuilder.setPageDetails(
            getBizLogPageName(), buildSpmRaw(getBizLogPageName(), block, position), "", ""
        )
        return bizLogBuilder
    }

    /**
     * k5 is always goods_list3, and k6 is added only inside a game index page.
     */
    override val pageViewExtArgs: Map<String, Any>? get() {
        val args = LinkedHashMap<String, Any>()
        args["k5"] = "goods_list3"
        if (isGameIndex()) {
            args["k6"] = "game_index"
        }
        // When the game id is missing, toString on the null value stores the text null.
        args["game_id"] = gameIndexViewModel?.mOptionParams?.gameId.toString()
        return args
    }

    /**
     * Passes each page result through unchanged, running UI side effects on the way; as a LiveData
     * map, it runs only while the result is observed.
     */
    override fun getPaginationDataLiveData(): LiveData<ResponseResult<PaginationData<TypeEntry<*>>?>> {
        return goodsListViewModel.goodsPaginationLive().map<ResponseResult<PaginationData<TypeEntry<*>>>, ResponseResult<PaginationData<TypeEntry<*>>?>> { data ->
            val params = goodsListMenuViewModel3.filterParams.value

            // 刷新筛选项显示
            if (data is ResponseResult.Success && params != null) {
                // Hot words and the filter bar are refreshed only for successful pages and only
                // once filter params exist.
                refreshHotWord(params, data.data?.contents)
                // The filter bar shows conditions only when the selected category enables
                // condition tags; otherwise null hides it.
                if (gameIndexViewModel?.selectedCategory?.enableConditionTagList == true) {
                    refreshFilter(params)
                } else {
                    refreshFilter(null)
                }
            }

            // 显示顶部菜单
            if (data is ResponseResult.Success || data is ResponseResult.Error) {
                // The drop-down menu is kept hidden until the first success or error arrives.
                dropDownMenu?.visibility = View.VISIBLE
            }
            if (data is ResponseResult.Success) {
                // A first page means a fresh list, so the repeat check for scroll preloading is
                // cleared.
                if (data.data?.page == 1) {
                    resetBigImagePreloadAnchor()
                }
                replaceBigImagePreloadPage(data.data)
                // The guide is posted to the list so it runs after the new rows are laid out.
                recyclerView?.post(GuideRunnable(this))
            }
            data
        }
    }


    /**
     * Back is consumed, in order, by an active guide, then by closing an open menu, and only then
     * passed to the base class.
     */
    override fun onBackPressed(): Boolean {
        if (guideCoordinator?.isGuideActive() == true) {
            return true
        }
        // 关闭筛选等菜单
        if (menuComponent?.closeMenu() == true) {
            return true
        }
        return super.onBackPressed()
    }


    /**
     * Going to background drops pending preloads and closes the menus.
     */
    override fun onBackground() {
        super.onBackground()
        bigImageDiskPreloader?.reset()
        resetBigImagePreloadAnchor()
        // 关掉选项
        menuComponent?.closeMenu(false)
    }

    /**
     * Reads the initial params, seeds GoodsListViewModel3 with spm and params, then removes the
     * param keys from the arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is the first read of initialOptionParams, so the lazy value is fixed here, before
        // removeParamKeys clears the bundle keys it may have read.
        val params = initialOptionParams.bundleToParams()
        Logger3.log("GameIndexTag: bundleToParams: $params")
        goodsListViewModel.initSpm(
            this.getSpm(),
            this.getBizLogPageName(),
            params.queryId,
            isGameIndex(),
            params.gameId,
            getBundleWrapper().getString("fcid")?.toLongOrNull()
        )
        // Params that arrive with selected keywords are flagged fromSlip before the view model
        // stores them.
        goodsListViewModel.initParams(params.also {
            if (it.selectedKeywords.isNotEmpty()) it.fromSlip = true
        })
        // Must come after the reads above; the keys are gone from the bundle afterwards.
        GoodsListParamsMapper.removeParamKeys(getBundleWrapper().getBundle())
    }

    /**
     * Tears down view-bound helpers before super: stops hot-option refresh, drops the preloader
     * and anchor, and releases the guide.
     */
    override fun onDestroyView() {
        goodsListViewModel.cancelHotOptionsRefresh()
        bigImageDiskPreloader?.reset()
        bigImageDiskPreloader = null
        resetBigImagePreloadAnchor()
        guideCoordinator?.release()
        guideCoordinator = null
        super.onDestroyView()
    }

    /**
     * Builds the per-view helpers and registers the observers that link the two list view models
     * with the adapter and the menu.
     */
    override fun onInitView(view: View) {
        // Created before super.onInitView, so the preloader already exists once the base class
        // sets up the view.
        bigImageDiskPreloader = BoundedImageDiskPreloader()
        // Hands GoodsListViewModel3 a function from the menu view model, which it can call to
        // prepare voucher requests.
        goodsListViewModel.voucherRequestPreparer = goodsListMenuViewModel3::prepareVoucherRequest
        super.onInitView(view)
        // Each voucher options pair is passed to the menu view model along with the current list
        // params.
        goodsListViewModel.voucherOptions.observe(viewLifecycleOwner) { pair ->
            goodsListMenuViewModel3.observeVoucherOptions(
                pair.first,
                pair.second,
                goodsListViewModel.getParams()
            )
        }
        // Matches by identity with ===, so only the adapter row holding that exact result object
        // on a type 10009 row is redrawn.
        goodsListViewModel.hotOptionsChanged.observe(viewLifecycleOwner) { result ->
            val index = goodsListAdapter.dataList.indexOfFirst {
                it.itemType == 10009 && it.entry === result
            }
            if (index >= 0) {
                goodsListAdapter.notifyRecyclerViewItemChanged(index)
            }
        }

        // Observed with the fragment, not the view, as lifecycle owner.
        goodsListMenuViewModel3.filterParams.observe(this) {
            refreshHotWord(it, goodsListAdapter.dataList)
        }
        // The return below leaves onInitView itself, because let is inline, so every step after
        // this block is skipped when either view is missing.
        activity?.let { act ->
            val goodsListContainer = mRootView?.findViewById<FrameLayout>(ViewIds.menu_container) ?: return
            val drop = mRootView?.findViewById<DropOptionMenu>(ViewIds.view_option_menu) ?: return
            // The menu component receives the tab-state keys so it can read or write the shared
            // tab params.
            menuComponent = GoodsListMenuComponent(
                act,
                goodsListContainer,
                drop,
                viewLifecycleOwner,
                goodsListMenuViewModel3,
                tabStateViewModel,
                tabStateScopeId,
                tabCategoryId,
                tabGeneration
            ).also { it.setPendingOptionJump(enableConditionSubscribe()) }
            val menu = menuComponent
            val menuView = dropDownMenu
            // The guide needs both the menu component and the drop-down view; without them
            // guideCoordinator stays null and the retries below do nothing.
            if (menu != null && menuView != null) {
                guideCoordinator = GoodsListGuideCoordinator(
                    this,
                    menuView,
                    menu,
                    goodsListMenuViewModel3,
                    goodsListMenuViewModel3.mOptionParams.gameId
                )
            }
        }
        // The guide is retried when either the new-user guide config or the price option config
        // arrives, since both may be needed before it can show.
        goodsListMenuViewModel3.newUserGuideConfig.observe(viewLifecycleOwner) {
            guideCoordinator?.retryShowIfNeeded()
        }
        goodsListMenuViewModel3.priceOptionConfigReady.observe(viewLifecycleOwner) {
            guideCoordinator?.retryShowIfNeeded()
        }
        // Reads the same argument flag as the subscribe features below.
        goodsListViewModel.setEnableConditionSubscribe(enableConditionSubscribe())
        // A restored position marks that row's goods as visited, redraws it and scrolls there;
        // positions past the list end are still notified and scrolled to.
        goodsListViewModel.scrollPosLive().observe(this) {
            it?.let { pos ->
                val entry = goodsListAdapter.dataList.getOrNull(pos)?.entry
                if (entry is GoodsListBean) {
                    entry.hasVisit = true
                }
                goodsListAdapter.notifyRecyclerViewItemChanged(pos)
                scrollToPosition(pos)
            }
        }
        // Every new params value from the menu reloads the list from page 1.
        goodsListMenuViewModel3.goodsListParams.observe(viewLifecycleOwner) {
            it?.let {
                // Subscribe type and condition id are cleared on the incoming params before the
                // list view model stores them.
                it.subscribeType = ""
                it.subscribeConditionId = ""
                goodsListMenuViewModel3.syncVoucherContext()
                goodsListViewModel.initParams(it)
                AppLog.info("GoodsListFragment3 GameIndexViewModel goodsListParams ${goodsListViewModel.getParams()}")
                // Set here so onResume will not start another first-page load.
                hasLoadData = true
                loadFirstPage(true)
            }
        }
        // Updates the subscribe flag of each type 10016 row whose condition id matches the emitted
        // group.
        goodsListMenuViewModel3.subscribeGroup.observe(viewLifecycleOwner) {
            goodsListAdapter.dataList.forEachIndexed { index, news ->
                if (news.itemType == 10016) {
                    val data = (news.entry as? EmptySubscribeGroup)
                    if (data != null && data.conditionId == it?.conditionId) {
                        data.subscribe = it?.subscribe
                        goodsListAdapter.notifyRecyclerViewItemChanged(index)
                    }
                }
            }
        }
        // Truncates the list to the rows before itemStart. Example: 30 rows and itemStart 12 keep
        // rows 0 to 11; 0 or a value of at least the size leaves it unchanged.
        goodsListViewModel.removeGoodsStartLiveData.observe(this) { itemStart ->
            if (itemStart in 1..<goodsListAdapter.dataList.size) {
                // toList copies the subList view, so setAll receives a list separate from the one
                // it replaces.
                goodsListAdapter.setAll(goodsListAdapter.dataList.subList(0, itemStart).toList())
            }
            goodsListViewModel.goodsListSizeLiveData.observe(this) { }
        }
        // Null removes and hides the floating entrance; otherwise it is shown only when
        // shouldShowAdPopup allows, and nothing happens when it does not.
        goodsListViewModel.feedbackEntranceLiveData.observe(this) {
            val contentContainer = findViewById<ViewGroup>(R.id.goods_list_operation_float_layout)
            when {
                it == null -> {
                    contentContainer?.removeAllViews()
                    contentContainer?.setGone()
                }
                shouldShowAdPopup() ->
                    ServiceLocator.getService(IOperationService::class.java).getOperationFloatBall(
                        contentContainer,
                        this,
                        it,
                        GoodsListFragment3OnInitView12FloatBallClick(it, this),
                        GoodsListFragment3OnInitView12UpdateDate(this)
                    )
            }
        }
        // Saves the current search as a list subscription when the feature is enabled and the
        // result carries a condition id.
        goodsListViewModel.goodsSearchDeliverResultLiveData.observe(this) {
            if (enableConditionSubscribe() && it?.searchConditionId != null) {
                val dto = GoodsListSearchSubscribeDTO()
                dto.conditionId = it.searchConditionId
                dto.fcid = goodsListMenuViewModel3.mOptionParams.categoryId
                dto.platformId = goodsListMenuViewModel3.mOptionParams.platformId
                // Stores a copy of the params, so later option changes do not alter the saved
                // subscription.
                dto.goodsListParams3 = goodsListMenuViewModel3.mOptionParams.copy()
                subscribeGoodsOptionViewModel.saveListSubscribe(dto)
            }
        }

        //指令搜索
        goodsListViewModel.commandOutcomeLiveData.observe(viewLifecycleOwner) {
            // Handles the outcome of startCommandSearch: a jump or no-op restores the previous
            // pagination, while an empty outcome keeps the new results and syncs the keyword.
            when (it) {
                is JumpAction.Jump -> {
                    // Restores pagination before asking the game index to open the URL; nothing is
                    // opened when the jump has no value.
                    restorePaginationAfterExternalFirstPageAborted()
                    it.jumpInfo.jumpVal?.let { url -> gameIndexViewModel?.onCommandSearchResult(GoodsListAction.OpenUrl(url)) }
                }

                is JumpAction.Empty ->
                    lastCommandKeyword?.let { keyword ->
                        goodsListMenuViewModel3.syncKeywordSilently(keyword, lastCommandKeywordType)
                        // Reports the keyword and type saved by startCommandSearch; if none was
                        // saved, nothing is synced or reported.
                        gameIndexViewModel?.onCommandSearchResult(GoodsListAction.GoodsLoaded(keyword, lastCommandKeywordType))
                    }

                is JumpAction.Noop -> {
                    restorePaginationAfterExternalFirstPageAborted()
                    gameIndexViewModel?.onCommandSearchResult(GoodsListAction.Empty)
                }
            }
        }
        // Keeps mLastVisibleItemPos current, steers big-image preloading by scroll direction and
        // shows the back-to-top button.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is androidx.recyclerview.widget.LinearLayoutManager) {
                    val firstPos = layoutManager.findFirstVisibleItemPosition()
                    mLastVisibleItemPos = layoutManager.findLastVisibleItemPosition()
                    // dy is 0 for layout-only callbacks, which carry no direction, so they trigger
                    // no preload.
                    if (dy != 0) {
                        val scrollDirection = if (dy > 0) BigImagePreloadDirection.DOWN else BigImagePreloadDirection.UP
                        prioritizeBigImagePreload(scrollDirection, false)
                    }
                    // The button appears once the first visible row is past index 2, and an
                    // exposure event is logged on every scroll callback while it is visible.
                    if (firstPos > 2) {
                        goodsListViewModel.goodsStat(true, "topfast", this@GoodsListFragment3, "topfast")
                        ivGoTop?.visibility = View.VISIBLE
                    } else {
                        ivGoTop?.visibility = View.GONE
                    }
                }
            }
        })

        ivGoTop?.setOnClickListener {
            onTopFastClick(it)
        }

        // Shows the floating image only for a successful non-null result; clicks log and open the
        // DTO's target URL.
        goodsListViewModel.floatingBallDTO.observeState(viewLifecycleOwner) {
            onSuccess {
                it?.let { dto ->
                    floatBoll?.let { view ->
                        view.setVisible()
                        ImageUtils.loadImage(view, dto.imgUrl)
                    }
                    floatBoll?.visibility = View.VISIBLE
                    val entry = goodsListViewModel.getGoodsStat(true, "vip", this@GoodsListFragment3)
                    entry?.commit2()
                    floatBoll?.setOnClickListener {
                        val stat = goodsListViewModel.getGoodsStat(false, "vip", this@GoodsListFragment3)
                        stat?.commit2()
                        Navigation.jumpTo(dto.targetUrl, null)
                    }
                }
            }
        }
        // Inserts a price trend row (type 11) at the requested index, clamped to the list size.
        // Example: 8 rows and index 12 insert at 8, the end.
        goodsListViewModel.goodsPriceTrendLiveData.observe(this) {
            goodsListAdapter.dataList.apply {
                add(
                    if (it.first > size) {
                        size
                    } else {
                        it.first
                    },
                    TypeEntry(it.second, 11)
                )
            }
        }
        // Redraws only the first type 11 row; return@apply ends the loop after it.
        goodsListViewModel.goodsPriceTrendSubscribeStatusChangedLiveData.observe(this) {
            goodsListAdapter.dataList.apply {
                forEachIndexed { index, entry ->
                    if (entry.itemType == 11) {
                        notifyItemRangeChanged(index, 1)
                        return@apply
                    }
                }
            }
        }
    }

    /**
     * Moves the floating views up by the part of the app bar still shown. Example:
     * totalScrollRange 200 and offset 0 give -200; offset -200, fully collapsed, gives 0.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        appBarLayout?.run{
            goodsFloatView?.apply{
                translationY = (-(totalScrollRange + verticalOffset).toFloat())
            }
            ivGoTop?.apply {
                translationY = -(verticalOffset + totalScrollRange).toFloat()
            }
        }
    }

    /**
     * Loads the first page on the first resume unless the goodsListParams observer already started
     * a load.
     */
    override fun onResume() {
        super.onResume()
        if (!hasLoadData ) {
            hasLoadData = true
            Logger3.log("GoodsListFragment3 GameIndexViewModel onResume ${goodsListViewModel.getParams()}")
            loadFirstPage(true)
        }
    }

    /**
     * Page 1 also resets the menu's loading state. If a later page request reports a page count of
     * 1, the list is prepared for its first page to be replaced from outside.
     */
    override fun requestRemoteData(page: Int) {
        if (page == 1)
            goodsListMenuViewModel3.initLoading()
        val pageCount = goodsListViewModel.loadGoodsListPage(page)
        if (page > 1 && pageCount != null && pageCount == 1) {
            prepareForExternalFirstPageReplacement()
        }
    }

    /**
     * Prepares for a replaced first page before searching and records the keyword, so the
     * commandOutcomeLiveData observer can either restore pagination or keep the new results.
     */
    fun startCommandSearch(keyword: String, keywordType: String?) {
        prepareForExternalFirstPageReplacement()
        lastCommandKeyword = keyword
        lastCommandKeywordType = keywordType
        goodsListViewModel.commandSearch(keyword, keywordType)
    }

    /**
     * Debug text built from the list view model's params; missing values appear as null.
     */
    override fun toString(): String {
        val params = goodsListViewModel.getParams()
        return (
                "GoodsListFragment3" + "-" + params?.gameName + "" + "-" + (params?.categoryId) + "-" + (params?.cIdName) + "-" + (params?.selectedKeywords)
                )
    }

    /**
     * Select lists report a different page name, which also feeds generateGoodsStatBuilder's spm.
     */
    override fun getBizLogPageName(): String {
        return if(goodsListMenuViewModel3.isSelectList()) "goods_listpage_select" else "goods_listpage"
    }

    override fun getContentAdapter(): RecyclerViewAdapter<TypeEntry<*>> {
        return goodsListAdapter
    }

    /**
     * 更新搜索条件，并同步到标签页状态
     *
     */

    fun updateSearchOption(mOptionParams: GoodsListParams3, fromQuickFilter: Boolean = false, fromSwitchTab: Boolean = false) {
        // Tab state is written first under this fragment's category and generation, so a fragment
        // created later with the same keys starts from these params.
        tabStateViewModel?.updateParams(tabCategoryId, tabGeneration, mOptionParams)
        goodsListMenuViewModel3.updateSearchOption(mOptionParams, fromQuickFilter, fromSwitchTab)
    }

    /**
     * Gates the pending option jump, the view model's condition subscribe mode and saving of list
     * subscriptions.
     */
    private fun enableConditionSubscribe(): Boolean = getBundleWrapper().getBoolean("enableConditionSubscribe")

    private fun jumpToSubscribeManager() {
    }

    private fun refreshExpiredHotOptions() {
        if (goodsListViewModel.refreshHotOptions()) {
            loadFirstPage(true)
        }
    }


    /**
     * True when this fragment sits two levels deep, that is, its parent fragment itself has a
     * parent.
     */
    private fun isGameIndex(): Boolean = parentFragment?.parentFragment != null

    /**
     * 判断是否能使用大图区
     */

    private fun useBigImageCard():Boolean {
        return getBundleWrapper().getBoolean("useBigImageCard")
    }

    /**
     * Layout supplied by the shared resource block.
     */
    override fun getContentLayout() = ResourceIdsBlockTwo.contentLayout

    override fun getLoadMorePreloadDistance(): Int = GOODS_LOAD_MORE_PRELOAD_DISTANCE

    /**
     * 停止自动加载第一页
     */

    override fun isIgnoreAutoLoadFirst(): Boolean {
        return true
    }

    /**
     * 返回沉浸式顶部
     */
    override fun isImmerse(): Boolean {
        return true
    }

    fun saveQuickFilterOptionParams() {
    }

    /**
     * Refresh statistics are delegated to the list view model.
     */
    override fun statRefresh() {
        goodsListViewModel.statRefresh()
    }
}
