/*
 * Shows a paginated recommendation feed for a game page in a RecyclerView, whose item types map to
 * goods cards, banners, title rows, game entrance cards and DX cards found in the data. onCreate
 * takes option params from a shared tab-state view model or the bundle and hands them to
 * GameRecommendViewModel and GameRecStatClient. Automatic first load is off, so the first page is
 * requested on the first onResume. The view model sits in a store shared under a per-instance
 * scope name. Clicks and exposures pass this fragment to goodsStat, and LiveData observers scroll
 * to a position or swap goods entries after a partial refresh.
 */
package com.gallafen.mall.goodslist3.game

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.BundleBuilder2
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import app.template.viewType
import logging.Logger3
import com.alibaba.fastjson.JSONObject
import com.gallafen.common.ext.SharedViewModelStoreOwner
import com.gallafen.common.ext.appendKeyValues
import com.gallafen.common.ext.appendParamsToUrl
import com.gallafen.common.ext.buildSpm
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.common.ext.sharedOwners
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.pelrito.api.DXCardEngine
import com.gallafen.pelrito.api.IPelritoService
import com.gallafen.mall.goods.api.IGoodsService
import com.gallafen.mall.goods.api.IViewholderItemCallback
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goodslist3.game.bean.GameRecStatClient
import com.gallafen.mall.goodslist3.game.bean.putArgIfNotEmpty
import com.gallafen.mall.goodslist3.game.viewholder.Game1Row3PlusViewHolder
import com.gallafen.mall.goodslist3.game.viewholder.GameEntranceBigViewHolder
import com.gallafen.mall.goodslist3.game.viewholder.GameNewestTitleListener
import com.gallafen.mall.goodslist3.game.viewholder.GameNewestTitleViewHolder
import com.gallafen.mall.goodslist3.game.viewholder.GameRecommendViewHolder
import com.gallafen.mall.goodslist3.game.viewholder.GameSixInOneViewHolder
import com.gallafen.mall.goodslist3.main.GoodsListHost
import com.gallafen.mall.goodslist3.main.GoodsListRouter
import com.gallafen.mall.goodslist3.state.GoodsListTabStateViewModel
import com.gallafen.mall.goodslist3.ui.list.ExposureListener
import com.gallafen.mall.goodslist3.ui.list.GoodsListEmptyCardViewHolder
import com.gallafen.mall.goodslist3.utils.GameRecommendViewModelFactory
import com.gallafen.mall.pagination.LiveDataPaginationMutableAdapterFragment
import com.gallafen.mall.pagination.PaginationData
import com.gallafen.mall.ui.banner.holder.BannerClickListener
import com.gallafen.mall.ui.banner.holder.CommonLoopBannerHolder
import com.gallafen.mall.ui.banner.model.CommonBannerInfo
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.AtEntryDecision
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import nav.PageRouter

class GameRecommendFragment : LiveDataPaginationMutableAdapterFragment<TypeEntry<*>>(), GoodsListHost {
    /**
     * Appending hashCode gives each fragment instance its own key in sharedOwners. The same key is
     * also sent as SCOPE_VIEW_MODEL when the picture browsing page opens.
     */
    private val scopeName = "GameRecommendFragment${this.hashCode()}"
    /**
     * Null when the bundle has no goods_list_state_scope_id. Otherwise the owner for that id is
     * fetched or created and this fragment is registered with it. The model comes from the owner's
     * store, or from this fragment's store if that is null. It is first read in onCreate.
     */
    private val tabStateViewModel: GoodsListTabStateViewModel? by lazy {
        bundleWrapper.getString("goods_list_state_scope_id")?.let {
            val owner =
                sharedOwners().getOrPut(it) { SharedViewModelStoreOwner() }
            owner.register(this)
            ViewModelLazy(
                GoodsListTabStateViewModel::class,
                { owner.viewModelStore ?: viewModelStore },
                { ViewModelProvider.NewInstanceFactory() },
            ).value
        }
    }

    /**
     * run executes while the fragment is constructed, so the shared owner is created and
     * registered at that point. The model itself is only resolved on first access through
     * ViewModelLazy, using GameRecommendViewModelFactory.
     */
    private val mGameRecommendViewModel: GameRecommendViewModel by run {
        val factory1 = GameRecommendViewModelFactory()
        val sharedOwner =
            sharedOwners().getOrPut(scopeName) { SharedViewModelStoreOwner() }
        sharedOwner.register(this@GameRecommendFragment)
        ViewModelLazy(
            GameRecommendViewModel::class,
            { sharedOwner.viewModelStore ?: this.viewModelStore },
            { factory1 }
        )
    }

    /**
     * Written by the scroll listener and read by the back-to-top click to choose between a smooth
     * and an instant scroll.
     */
    private var mLastVisibleItemPos = 0

    /**
     * Registers each item type with a layout, a holder class and an optional listener or
     * AtEntryDecision. Only getContentAdapter calls this, with the data it is given, so DX card
     * types are registered only for view types in that list.
     */
    private fun getGoodsListFactory(dataList: List<TypeEntry<*>>): ItemViewHolderFactory<TypeEntry<*>> {
        val factory = kotlin.run {
            // The holder for a position is chosen by the itemType of the entry at that index.
            val factory = ItemViewHolderFactory<TypeEntry<*>> { list, i -> list[i].itemType }

            //空h卡片
            factory.add(
                10005,
                GoodsListEmptyCardViewHolder.getLayout(), GoodsListEmptyCardViewHolder::class.java,
                EmptyCardExposureListener()
            )

            // Type 10006 is the title row. Its partialRefresh goes to the view model, and the
            // result comes back through getRefreshPageDataLive, observed in onInitView.
            factory.add(
                10006,
                GameNewestTitleViewHolder.LAYOUT,
                GameNewestTitleViewHolder::class.java,
                object : GameNewestTitleListener {
                    override fun partialRefresh() {
                        mGameRecommendViewModel.partialRefresh()
                    }

                },
            )
            //商品卡片
            run {
                // IGoodsService supplies the layout and holder class pair used for goods cards of
                // type 8.
                val (first, second) = ServiceLocator.get(IGoodsService::class.java)
                    .getGoodsViewHolder3()
                factory.add(
                    "8".toInt(),
                    first,
                    second,
                    object : IViewholderItemCallback {
                        // A tap on the in-shop element logs a click event with position "inshop".
                        override fun clickInShop(item: GoodsListBean, position: Int) {
                            mGameRecommendViewModel.goodsStat(
                                false,
                                "goodlist",
                                this@GameRecommendFragment,
                                "inshop",
                                item
                            )
                        }

                        override fun clickLiveTag(item: GoodsListBean, position: Int) {
                        }

                        override fun clickPic(
                            item: GoodsListBean,
                            position: Int,
                            bundle: BundleBuilder2
                        ) {
                            item ?: return
                            // Logs a "view_img" click before the picture page opens. The bundle
                            // then receives the scope name, this fragment's name and an spm.
                            mGameRecommendViewModel.goodsStat(
                                false,
                                "goodlist",
                                this@GameRecommendFragment,
                                "view_img",
                                item
                            )
                            bundle?.putString(
                                "SCOPE_VIEW_MODEL",
                                scopeName
                            )
                            bundle?.putString(
                                "PRE_FRAGMENT_NAME",
                                "GameRecommendFragment"
                            )
                            // The spm is built from the page name, block "goodlist" and the
                            // adapter position. "$bizLogPageName" turns a null name into the text
                            // "null".
                            bundle?.putString(
                                "spm",
                                "$bizLogPageName".buildSpm("goodlist", position)
                            )
                            // When the picture page returns a result, a show event with position
                            // "goods" is logged for the same item.
                            PageRouter.getGoodsCoverBrosePicListPage().toAction(bundle?.getBundle())
                                .setResultListener {
                                    mGameRecommendViewModel.goodsStat(
                                        true,
                                        "goodlist",
                                        this@GameRecommendFragment,
                                        "goods",
                                        item
                                    )
                                }
                                .jumpTo()
                        }

                        // Each exposure logs a show event with isShow true and position "goods".
                        override fun exposure(item: GoodsListBean, position: Int) {
                            item ?: return
                            mGameRecommendViewModel.goodsStat(
                                true,
                                "goodlist",
                                this@GameRecommendFragment,
                                "goods",
                                item
                            )
                        }

                        override fun gotoGoodsDetail(item: GoodsListBean, position: Int) {
                            item ?: return
                            // detailUrlSeo is used when it is non-empty, otherwise detailUrl. For
                            // example, detailUrlSeo "" with a set detailUrl picks detailUrl. If
                            // the chosen URL is null, no params are appended and null is passed to
                            // Navigation. The params appended are task_id from traceId, recid from
                            // slotId, and an spm with block "list".
                            val url =
                                (if (TextUtils.isEmpty(item.detailUrlSeo)) item.detailUrl else item.detailUrlSeo)?.let {
                                    val map = mutableMapOf<String, Any?>().also {
                                        it["task_id"] = mGameRecommendViewModel.traceId
                                        it["recid"] = item.slotId
                                        it["spm"] =
                                            "$bizLogPageName".buildSpm("list", position)
                                    }
                                    it.appendParamsToUrl(map, true)
                                }
                            // After the jump, the item is marked visited and its row is rebound so
                            // it can show that state. A click event is then logged.
                            Navigation.jumpTo(url, null)
                            item.hasVisit = true
                            goodsListAdapter?.notifyRecyclerViewItemChanged(position)
                            mGameRecommendViewModel.goodsStat(
                                false,
                                "goodlist",
                                this@GameRecommendFragment,
                                "goods",
                                item
                            )
                        }
                    },
                    object :
                        AtEntryDecision<TypeEntry<*>> {
                        // Returns false only for empty-card (10005) and title-row (10006) entries.
                        override fun atIt(t: TypeEntry<*>): Boolean {
                            return t.itemType != 10005 && t.itemType != 10006
                        }

                    }
                )
            }

            //轮播图
            factory.add(
                10003,
                CommonLoopBannerHolder.LAYOUT,
                CommonLoopBannerHolder::class.java,
                BannerEventListener()
            )

            run {
                // Type 10013 uses the character goods holder and the shared callback from
                // getCommonIViewholderItemCallback.
                val (layoutId, holderClass) = ServiceLocator.get(IGoodsService::class.java).getGoodsCharacterViewHolder3()

                factory.add(
                    "10013".toInt(),
                    layoutId,
                    holderClass,
                    getCommonIViewholderItemCallback(),
                    object : AtEntryDecision<TypeEntry<*>> {
                        override fun atIt(t: TypeEntry<*>): Boolean {
                            return t.itemType != 10005 && t.itemType != 10006
                        }

                    }
                )
            }

            run {
                // Type 10015 uses the S3 character holder with the same shared callback and entry
                // rule.
                val (layoutId, holderClass) = ServiceLocator.get(IGoodsService::class.java).getGoodsS3CharacterViewHolder3()

                factory.add(
                    "10015".toInt(),
                    layoutId,
                    holderClass,
                    getCommonIViewholderItemCallback(),
                    object : AtEntryDecision<TypeEntry<*>> {
                        override fun atIt(t: TypeEntry<*>): Boolean {
                            return t.itemType != 10005 && t.itemType != 10006
                        }

                    }
                )
            }

            // Types 10010, 10011, 1009 and 10012 are registered with layout and class only, with
            // no listener or entry rule.
            factory.add(
                10010,
                GameSixInOneViewHolder.LAYOUT_ID,
                GameSixInOneViewHolder::class.java,
            )

            factory.add(
                10011,
                Game1Row3PlusViewHolder.layoutId,
                Game1Row3PlusViewHolder::class.java,
            )

            factory.add(
                1009,
                GameRecommendViewHolder.getLayoutId(),
                GameRecommendViewHolder::class.java,
            )

            factory.add(
                10012,
                GameEntranceBigViewHolder.LAYOUT_ID,
                GameEntranceBigViewHolder::class.java,
            )

            run {
                // Type 10018 uses the holder from getCWGoodsViewHolder3 with the shared callback.
                val (layoutId, holderClass) = ServiceLocator.get(IGoodsService::class.java).getCWGoodsViewHolder3()
                factory.add(
                    "10018".toInt(),
                    layoutId,
                    holderClass,
                    getCommonIViewholderItemCallback(),
                    object : AtEntryDecision<TypeEntry<*>> {
                        override fun atIt(t: TypeEntry<*>): Boolean {
                            return t.itemType != 10005 && t.itemType != 10006
                        }
                    },
                )
            }

            //按数据中出现的DX卡片类型逐个注册
            this.mDXCardEngine?.let {
                // The set keeps each DX view type registered once. For example, JSONObject entries
                // with view types 5, 5 and 7 give two registrations. Entries that are not
                // JSONObject are skipped, and nothing is added while mDXCardEngine is null.
                val set: MutableSet<Int> = mutableSetOf()
                for (t in dataList) {
                    val entry = t.entry
                    if (entry is JSONObject) {
                        val type = entry.viewType()
                        if (!set.contains(type)) {
                            set.add(type)
                            factory.add(
                                type,
                                ServiceLocator.get(IPelritoService::class.java)
                                    .createDXCardViewHolderCreator(it),
                            )
                        }
                    }
                }
            }
            factory
        }
        return factory
    }

    /**
     * Callback shared by types 10013, 10015 and 10018. It handles only exposure and detail
     * navigation, in the same way as the type 8 callback.
     */
    private fun getCommonIViewholderItemCallback() = object : IViewholderItemCallback {
        override fun exposure(item: GoodsListBean, position: Int) {
            item ?: return
            mGameRecommendViewModel.goodsStat(
                true,
                "goodlist",
                this@GameRecommendFragment,
                "goods",
                item
            )
        }

        override fun gotoGoodsDetail(item: GoodsListBean, position: Int) {
            item ?: return
            val url =
                (if (TextUtils.isEmpty(item.detailUrlSeo)) item.detailUrl else item.detailUrlSeo)?.let {
                    val map = mutableMapOf<String, Any?>().also {
                        it["task_id"] = mGameRecommendViewModel.traceId
                        it["recid"] = item.slotId
                        it["spm"] =
                            bizLogPageName?.let { pageName -> pageName.buildSpm("list", position) }
                    }
                    it.appendParamsToUrl(map, true)
                }
            Navigation.jumpTo(url, null)
            item.hasVisit = true
            goodsListAdapter?.notifyRecyclerViewItemChanged(position)
            mGameRecommendViewModel.goodsStat(
                false,
                "goodlist",
                this@GameRecommendFragment,
                "goods",
                item
            )
        }

    }

    /**
     * Creates a show event when isShow is true, otherwise a click event. It then adds the tab
     * name, the game args from pageViewExtArgs and page details with an spm built from page name,
     * block and position.
     */
    override fun generateGoodsStatBuilder(
        isShow: Boolean,
        block: String?,
        position: String?
    ): BizLogBuilder {
        val builder = if (isShow)
            BizLogBuilder.createShowEvent("show") else BizLogBuilder.createClickWithName("click")
        builder.putArgIfNotEmpty("tab_name", "推荐")
        builder.addMapArgs(pageViewExtArgs)
        builder.setPageDetails(bizLogPageName, buildSpmRaw(bizLogPageName, block, position), "", "")
        return builder
    }

    /**
     * Null while gameId is zero or negative. Otherwise it maps the game id as a string, the game
     * name and the platform name. For example, gameId 12 gives "game_id" to "12".
     */
    override val pageViewExtArgs: Map<String, Any>? get() {
        return if (mGameRecommendViewModel.optionParams.gameId <= 0) null else
            hashMapOf(
                "game_id" to mGameRecommendViewModel.optionParams.gameId.toString(),
                "game_name" to mGameRecommendViewModel.optionParams.gameName,
                "game_os" to mGameRecommendViewModel.optionParams.platformName
            )
    }


    /**
     * Also used as the first part of every spm built in this fragment.
     */
    override fun getBizLogPageName(): String {
        return "gamehome2023"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Params come from the tab-state model using the category id and generation from the
        // bundle. They fall back to GoodsListRouter.fromBundle when that model is null or
        // getParams returns null.
        val params = tabStateViewModel?.getParams(
            bundleWrapper.getLong("goods_list_state_category_id"),
            bundleWrapper.getLong("goods_list_state_generation")
        ) ?: GoodsListRouter.fromBundle(bundleWrapper)
        Logger3.log("GameIndexTag: bundleToParams: " + params)

        mGameRecommendViewModel.initGoodsListOptionParams(
            params
        )
        // Kept statically on GameRecStatClient so the banner listener, which has no fragment
        // reference, can use the same params.
        GameRecStatClient.mOptionParams = params

        // Runs after the params have been read, because it strips those keys from the fragment's
        // bundle.
        GoodsListRouter.removeParamKeys(bundleWrapper.getBundle())
    }


    /**
     * Set only in getContentAdapter. Callbacks and observers reach the adapter's data through it,
     * and do nothing while it is null.
     */
    private var goodsListAdapter: RecyclerViewAdapter<TypeEntry<*>>? = null
    override fun getContentAdapter(data: List<TypeEntry<*>>): RecyclerViewAdapter<TypeEntry<*>> {
        return RecyclerViewAdapter<TypeEntry<*>>(
            requireContext(),
            getGoodsListFactory(data)
        ).also {
            this.goodsListAdapter = it
        }
    }

    private var hasLoadData = false

    override fun onResume() {
        super.onResume()
        // This guard, together with isIgnoreAutoLoadFirst, means the first page is requested once,
        // on the first resume, and not on later resumes.
        if (!hasLoadData) {
            hasLoadData = true
            loadFirstPage(true)
        }
    }

    private var mDXCardEngine : DXCardEngine?= null

    override fun onInitView(view: View) {
        super.onInitView(view)
        // If getContentAdapter runs while this is still null, no DX card types are registered for
        // that adapter.
        mDXCardEngine = ServiceLocator.get(IPelritoService::class.java).createDXCardEngine(this)

        // A null position is ignored. Otherwise the goods entry at that index, if any, is marked
        // visited and rebound before the list scrolls there.
        mGameRecommendViewModel.scrollPosLive().observe(this) {
            it ?: return@observe
            //给打个标
            val item =
                goodsListAdapter?.dataList?.getOrNull(it)?.entry as? GoodsListBean
            item?.hasVisit = true
            goodsListAdapter?.notifyRecyclerViewItemChanged(it)
            //滚动到指定位置
            scrollToPosition(it)
        }

        getRecyclerView()?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Returns early, with no visibility change, when the layout manager is not a
                // LinearLayoutManager.
                val index: Int =
                    (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
                mLastVisibleItemPos = (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
                val backToTop =
                    this@GameRecommendFragment.view?.findViewById<AppCompatImageView>(ResourceIdsBlockOne.backToTop)
                // The back-to-top button shows once the first visible index is 3 or more, and
                // hides at 0 to 2.
                if (index > 2) {
                    backToTop?.visibility = View.VISIBLE
                } else {
                    backToTop?.visibility = View.GONE
                }
            }
        })


        val backToTop =
            this.view?.findViewById<AppCompatImageView>(ResourceIdsBlockOne.backToTop)
        backToTop?.setOnClickListener {
            // Positions below 31 animate back to the top. From 31 on, the list jumps without
            // animation.
            if (mLastVisibleItemPos < 31) {
                getRecyclerView()?.smoothScrollToPosition(0)
            } else {
                getRecyclerView()?.scrollToPosition(0)
            }
        }


        // Walks from the last index down to 0 and removes every GoodsListBean entry. Going
        // downward keeps the indices still to visit valid. index ends at the lowest removed
        // position, or 0 if none were removed, and the new contents are appended at the end. For
        // example, [banner, title, goods, goods] loses indices 3 and 2, index becomes 2, and the
        // contents follow the title.
        mGameRecommendViewModel.getRefreshPageDataLive().observe(this) {
            val contents = it?.data?.contents
            if (contents != null) {
                var index = 0
                for (i in (goodsListAdapter?.dataList?.lastIndex ?: 0) downTo 0) {
                    (goodsListAdapter?.dataList?.getOrNull(i)?.entry as? GoodsListBean)?.let {
                        goodsListAdapter?.dataList?.removeAt(i)
                        index = i
                    }
                }
                goodsListAdapter?.dataList?.addAll(contents)
                goodsListAdapter?.notifyRecyclerViewItemChanged(index)
            }
        }
    }

    class EmptyCardExposureListener : ExposureListener {
        override fun onExposure() {

        }

    }


    /**
     * Pagination data is read straight from the view model's page LiveData.
     */
    override val paginationDataLiveData: LiveData<ResponseResult<PaginationData<TypeEntry<*>>>>
        get() = mGameRecommendViewModel.getPageDataLive()

    class BannerEventListener : BannerClickListener {

        // A null info is ignored. The spm comes from the banner position. Only a click (isShow
        // false) navigates, with spm appended to targetUrl. Both cases then fill a stat bean and
        // log it as a show or a click.
        override fun onBannerClick(info: CommonBannerInfo?, isShow: Boolean) {
            info ?: return
            val spm = GameRecStatClient.getBannerSpm(info.position.toString())
            if (!isShow) {
                //点击跳转
                Navigation.jumpTo(info.targetUrl?.appendKeyValues(true, "spm", spm), null)
            }

            val bean = GameRecStatClient.GameRecStatBean()
            bean.spm = spm
            bean.itemId = info.id
            bean.itemName = info.title
            bean.crowdLabelName = info.davinciName
            bean.crowdLabelId = info.davinciId
            bean.position = info.position
            bean.targetUrl = info.targetUrl
            if (isShow) {
                GameRecStatClient.statShow(bean)
            } else {
                GameRecStatClient.statClick(bean)
            }
        }

    }

    /**
     * Turns off the base class's automatic first load, so that onResume requests the first page
     * instead.
     */
    override val isIgnoreAutoLoadFirst = true

    override fun isImmerse(): Boolean {
        return true
    }

    /**
     * Forwards the page number unchanged to the view model's loadData.
     */
    override fun requestRemoteData(page: Int) {
        mGameRecommendViewModel.loadData(page)
    }

    /**
     * Supplies the content layout for this fragment from ResourceIdsBlockTwo.
     */
    override fun getContentLayout(): Int {
        return ResourceIdsBlockTwo.gameRecommendContent
    }

}
