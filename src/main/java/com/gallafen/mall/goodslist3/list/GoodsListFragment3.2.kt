package com.gallafen.mall.goodslist3.list

import android.text.TextUtils
import com.google.android.material.appbar.AppBarLayout
import com.gallafen.common.bean.StatParamHelper
import com.gallafen.common.ext.appendParamsToUrl
import com.gallafen.common.ext.buildSpm
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.mall.goods.api.GoodsRecommendCardListener
import com.gallafen.mall.goods.api.IGoodsService
import com.gallafen.mall.goods.api.bean.GoodsRecommendCardData
import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.gallafen.mall.goodslist3.GoodsListLinkageViewModel
import com.gallafen.mall.goodslist3.bean.EmptyLessCategoryData
import com.gallafen.mall.goodslist3.bean.EmptyLessKeywordData
import com.gallafen.mall.goodslist3.bean.EmptyLessKeywordGroup
import com.gallafen.mall.goodslist3.bean.EmptySubscribeGroup
import com.gallafen.mall.goodslist3.bean.SearchWord
import com.gallafen.mall.goodslist3.main.GameIndexViewModel
import com.gallafen.mall.goodslist3.main.GoodsListHost
import com.gallafen.mall.goodslist3.menu.GoodsListMenuComponent
import com.gallafen.mall.goodslist3.ui.list.EmptyLessCategoryListener
import com.gallafen.mall.goodslist3.ui.list.EmptyLessKeywordListener
import com.gallafen.mall.goodslist3.ui.list.EmptySubscribeListener
import com.gallafen.mall.goodslist3.ui.list.GoodsEmptyLessCategoryHolder
import com.gallafen.mall.goodslist3.ui.list.GoodsEmptyLessKeywordGroupHolder
import com.gallafen.mall.goodslist3.ui.list.GoodsEmptyLessSubscribeHolder
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.pagination.LiveDataPaginationFragment
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.ToastUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Registers empty-result and recommendation card holders under view types 10012, 10011, 10016 and
 * 10. These ids must stay distinct within one factory.
 */
class GoodsListFragment3 : LiveDataPaginationFragment<TypeEntry<*>>(),
        GoodsListHost,
        AppBarLayout.OnOffsetChangedListener {

    private var menuComponent: GoodsListMenuComponent? = null

    private val linkageViewModel: GoodsListLinkageViewModel

    internal val gameIndexViewModel: GameIndexViewModel?

    private fun addGoodsEmptyLessCategoryHolder(factory: ItemViewHolderFactory<TypeEntry<*>>) {
        factory.add(10012, GoodsEmptyLessCategoryHolder.layoutRes, GoodsEmptyLessCategoryHolder::class.java, object : EmptyLessCategoryListener {
            override fun onCategoryClick(data: EmptyLessCategoryData, cardPosition: Int) {
                // Positions sent to stats are 1-based, so cardPosition 0 is reported as 1.
                goodsListViewModel.getGoodsStat(
                    true,
                    "blanksearchguide",
                    this@GoodsListFragment3,
                    data.categoryName,
                    cardPosition + 1
                )?.commit2()
            }

            override fun onCategoryExposure(data: EmptyLessCategoryData, cardPosition: Int) {
                // Exposure, not just a click, switches the menu category. An id that is not a
                // valid Long skips both the switch and the stat.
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

    private fun addGoodsEmptyLessKeywordGroupHolder(factory: ItemViewHolderFactory<TypeEntry<*>>) {
        factory.add(10011, GoodsEmptyLessKeywordGroupHolder.layoutRes, GoodsEmptyLessKeywordGroupHolder::class.java, object : EmptyLessKeywordListener {
            override fun onKeywordClick(item: EmptyLessKeywordData, cardPosition: Int, itemPosition: Int) {
                menuComponent?.handleEmptyKeyword(item)
                // The reported position is the keyword's own index plus one. The card index goes
                // in a separate card_position argument.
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
                // Removable keywords report under "blankfilter" and the others under
                // "blanktipskeyword". The same split is used for exposure.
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

                // postValue delivers asynchronously. This is skipped when gameIndexViewModel is
                // null.
                gameIndexViewModel?.clearedFilterAndKeyword?.postValue(null)
                // Each keyword exposure adds a hot word tagged with source "less_empty_recommend".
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

            override fun onKeywordsExposure(list: List<EmptyLessKeywordData>) {
                menuComponent?.handleEmptyKeywordList(list)
            }
        })
    }

    private fun addGoodsSubscribeGroupHolder(factory: ItemViewHolderFactory<TypeEntry<*>>) {
        factory.add(
            10016,
            GoodsEmptyLessSubscribeHolder.layoutRes,
            GoodsEmptyLessSubscribeHolder::class.java,
            object : EmptySubscribeListener {
                override fun onSubscribeClick(item: EmptySubscribeGroup, cardPosition: Int) {
                    val loginService = ServiceLocator.get(ILoginService::class.java)
                    // A missing login service and a false result both count as logged out, so the
                    // subscribe request is never sent without a confirmed login.
                    if (loginService?.isLogin() != true) {
                        ToastUtils.showToastText("请先登录")
                        // 登录成功后重新触发订阅
                        UserLoginHelper.runAfterLogin(Runnable {
                            onSubscribeClick(item, cardPosition)
                        })
                        return
                    }
                    // This is the state before the request: true gives "2", while false and null
                    // both give "1".
                    val pageCode = if (item.subscribe == true) "2" else "1"

                    goodsListViewModel.getGoodsStat(
                        false,
                        "subscribe_clk",
                        this@GoodsListFragment3,
                        pageCode,
                        cardPosition + 1
                    )?.commit2()
                    // The result handler gets the same item and cardPosition that were captured at
                    // click time.
                    viewLifecycleOwner.launchAndCollect(
                        {
                            goodsListViewModel.requestSubscribe(item)
                        },
                        { result ->
                            goodsListViewModel.handleSubscribeResult(item, result, cardPosition)
                        }
                    )
                }

                override fun onUnsubscribeClick(item: EmptySubscribeGroup, cardPosition: Int) {
                    // This path only records a stat and sends no unsubscribe request.
                    val pageCode = if (item.subscribe == true) "2" else "1"

                    goodsListViewModel.getGoodsStat(
                        true,
                        "subscribe_exp",
                        this@GoodsListFragment3,
                        pageCode,
                        cardPosition + 1
                    )?.commit2()
                }

                override fun toManageSubscribe() {
                    goodsListMenuViewModel3.gotoTabGoodsOptionFragment(1)
                }
            })
    }

    private fun addRecommendGoodsHolder(factory: ItemViewHolderFactory<TypeEntry<*>>) {
        // first is the layout and second is the holder class. Both depend on useBigImageCard() at
        // registration time.
        val pair = ServiceLocator.get(IGoodsService::class.java).getRecommendGoodsHolder(useBigImageCard())
        factory.add(
            10,
            pair.first,
            pair.second,
            object : GoodsRecommendCardListener {
                override fun otherItemClick(data: GoodsRecommendCardData?, cardPosition: Int) {
                    // A null card is ignored, with no navigation and no stat.
                    if (data == null) {
                        return
                    }
                    // A non-blank targetUrl takes priority. The return skips the category change
                    // and its stat, so a card with a URL never switches category.
                    if (data.targetUrl.isNullOrBlank().not()) {
                        Navigation.jumpTo(data.targetUrl, null)
                        return
                    }
                    val category = data.category
                    if (category != null) {
                        // Ids that are null, non-numeric or beyond the Long range become null. The
                        // card then does nothing, with no category change and no stat.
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

                override fun recGoodsClick(data: IGoodsListBean, title: String, cardPosition: Int, itemPosition: Int) {
                    val detail = data.goodListBean
                    // The SEO URL is used unless it is null or "". A whitespace-only SEO URL is
                    // still used.
                    var url = if (TextUtils.isEmpty(detail.detailUrlSeo)) detail.detailUrl else detail.detailUrlSeo
                    // If both URLs are null, no params are added and jumpTo receives null. The
                    // linked map keeps the order task_id, query_id, recid, spm. spm is null when
                    // bizLogPageName is null.
                    url = url?.appendParamsToUrl(linkedMapOf<String, Any?>().also {
                        it["task_id"] = goodsListViewModel.traceId
                        it["query_id"] = goodsListViewModel.mQueryId
                        it["recid"] = detail.slotId
                        it["spm"] = bizLogPageName?.buildSpm("list", cardPosition + 1)
                    }, true)

                    // The stat below is sent after navigation, whatever the jump does.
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

                // Whole-card exposure is deliberately not tracked. Only per-goods exposure is
                // reported.
                override fun onExposure(data: GoodsRecommendCardData?, cardPosition: Int) {
                    // 卡片整体曝光不做处理
                }
            })
    }

    /**
     * 获得当前日期，格式 yyyy-MM-dd
     */
    private fun getCurrentDateString(): String {
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe. The
        // output is zero-padded, 10 characters long, and uses the device's default time zone.
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return formatter.format(Date())
    }

    private companion object
}
