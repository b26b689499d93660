/*
 * Connects the search bar's callbacks to the game index screen. Each callback reads or writes the
 * fragment's view model options, and most post a stat event before acting. A keyword search writes
 * the keyword type and list into the option params and then refreshes the current page. Tapping a
 * hit word opens the search page with a bundle built from those options. The search page can
 * return a game item, which replaces the fragment's arguments and refreshes the view model, or a
 * keyword and category id, which reselect the category and start a search from the toolbar or as a
 * pending command search.
 */
package com.gallafen.mall.goodslist3.main

import android.os.Bundle
import com.gallafen.mall.goodslist3.search.SearchActionHandler
import com.gallafen.mall.onboard.api.IOnBoardService
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import java.util.ArrayList
import nav.PageRouter

class GameIndexSearchActions(private val fragment: GameIndexFragment) : SearchActionHandler {
    override fun performSearch(
        words: String?,
        kewWordType: String?,
        selectedKeywords: ArrayList<String>?
    ) {
        AppLog.Logger3.log("GameIndexTag GameIndexViewModel updateSearchWords $selectedKeywords")
        // The keyword type and keywords are set before updateCurrentFragment, so that call already
        // sees the new values.
        val setting = fragment.mViewModel.mOptionParams
        setting.setKeywordType(kewWordType)
        setting.setKeyWords(selectedKeywords)
        fragment.updateCurrentFragment()
        // Only a non-null empty list expands the toolbar, and a null list or one with keywords
        // collapses it. For example, [] expands it while ["a"] or null collapses it.
        if (selectedKeywords != null && selectedKeywords.isEmpty()) {
            fragment.unCollapseToolbar()
        } else {
            fragment.collapseToolbar()
        }
    }
    override fun aiSearchExp() {
        fragment.generateGoodsStatBuilderForAiSearch(true, "ai_search_exp")
            ?.commit2()
    }
    override fun goAiSearch() {
        fragment.generateGoodsStatBuilderForAiSearch(false, "ai_search_clk")?.commit2()
        // The jump happens only when the selected category has a non-empty guide URL, but the
        // click stat is posted either way.
        fragment.mViewModel.selectedCategory?.guideExtConfig?.aiGuideUrl?.let {
            if (it.isNotEmpty()) {
                Navigation.jumpTo(it, null)
            }
        }
    }
    override fun switchGame() {
        fragment.generateGoodsStatBuilder(false, "togglelistgame")
            ?.commit2()
        // The switch dialog needs an activity, so nothing is shown when activity is null.
        fragment.activity?.let {
            ServiceLocator.getService(IOnBoardService::class.java).showSwitchGameDialog(it)
        }
    }
    override fun switchOS(): Boolean {
        // Returns the negation of switchNextPlatform's result. The lambda posts a "filter" stat
        // event carrying the text it is given.
        return !fragment.mViewModel.switchNextPlatform { filterTxt ->
            fragment.generateGoodsStatBuilder(false, "filter")?.apply {
                addArg("item_name", filterTxt)
                addArg("filter_name", "平台筛选")
                addArg("btn_name", "filter_7")
                commit2()
            }
        }
    }
    override fun getGameId(): Long? {
        return fragment.mViewModel.mOptionParams.gameId
    }
    override fun onHitWordSelected(hitString: String?, frontWord: String?) {
        val categoryWithKeyword = fragment.mViewModel.selectedCategory
        val guideExtConfig = categoryWithKeyword?.guideExtConfig
        val builder = PageRouter.getSearchPage()
        val bundle = Bundle()
        bundle.putString("game_id", fragment.mViewModel.mOptionParams.gameId.toString())
        bundle.putString("platform_id", fragment.mViewModel.mOptionParams.platformId.toString())
        val selectedCategory = fragment.mViewModel.selectedCategory
        // Category keys go into the bundle only for a positive id, so a null category or an id of
        // 0 leaves them out.
        if ((selectedCategory?.id ?: 0) > 0) {
            bundle.putString("category_id", selectedCategory?.id.toString())
            bundle.putString("category_name", selectedCategory?.name.toString())
        }
        bundle.putString("spm", fragment.getSearchSpm())
        bundle.putString("param_hit_word", hitString)
        bundle.putString("keyword", frontWord)
        bundle.putString("gameName", fragment.mViewModel.mOptionParams.gameName)
        bundle.putBoolean("disable_banner", true)
        bundle.putBoolean("disable_exit_anim", true)
        bundle.putInt("searchType", 4)
        // Outside the game index, auto search is turned off. On the index, a prejudgement list is
        // sent, plus the parent id unless the category is the recommend one.
        if (!isGameIndex()) {
            bundle.putBoolean("disable_auto_search", true)
        } else {
            bundle.putString("param_prejudgement","password,game,goods")
            if (!fragment.isRecommend(selectedCategory)) {
                bundle.putString("pId", selectedCategory?.parentId?.toString())
            }
        }
        guideExtConfig?.let {
            bundle.putParcelable("ai_entrance", it)
        }
        Navigation.jumpTo(
            builder.toAction(bundle).setResultListener(object : IResultListener() {
                override fun onResult(result: Bundle?) {
                    AppLog.Logger3.log("GameIndexTag GameIndexViewModel search result: $result")
                    // A null result leaves the screen unchanged.
                    result ?: return
                    // A game under "data" means a game was picked, so the result becomes the
                    // fragment's arguments before the view model refreshes from bundleWrapper.
                    val simpleGameItem: SimpleGameItem? = result.getParcelable("data")
                    if (simpleGameItem != null) {
                        AppLog.Logger3.log("GameIndexTag GameIndexViewModel search game: $simpleGameItem")
                        fragment.setBundleArguments(result)
                        fragment.mViewModel.refresh(
                            optionBundle = fragment.bundleWrapper
                        )
                    } else {
                        val keyword: String? = result.getString("keyword")
                        val keywordType: String? = result.getString("keywordType") ?: "keyboard"
                        // A missing or non-numeric category id falls back to 0. For example, "12"
                        // gives 12L and "x" gives 0L.
                        val cid = result.getString("category_id")?.let {
                            try {
                                it.toLong()
                            } catch (e: Exception) {
                                0L
                            }
                        } ?: 0L
                        AppLog.Logger3.log("GameIndexTag GameIndexViewModel search cid: $cid, keyword: $keyword, keywordType: $keywordType")
                        // An empty keyword, an unchanged keyword, or any keyword off the index
                        // adds the keyword on the toolbar with a list reload. A new keyword on the
                        // index is instead stored as pending before the category is reselected.
                        if (!isGameIndex() || keyword.isNullOrEmpty() || keyword == fragment.mViewModel.mOptionParams.keyword) {
                            // 当前界面是二级页
                            // 更新二级页的关键词，并启动搜索
                            fragment.mViewModel.selectCategory(cid, "fromsearchrecommend", notSelectRecommend = true)
                            fragment.toolBar?.addSearchKeyword(keyword, keywordType ?: "keyboard", isReloadGoodsList = true)
                        } else {
                            // 当前页面是首页，指令搜索状态
                            fragment.pendingCommandKeyword = keyword
                            fragment.pendingCommandKeywordType = keywordType
                            fragment.beginCommandSearchLoading()
                            // 更新Category，并启动搜索
                            fragment.mViewModel.selectCategory(cid, "fromsearchrecommend", notSelectRecommend = true)
                            fragment.updateCurrentFragment()
                        }
                    }
                }
            })
        )
    }
    override fun isGameIndex(): Boolean {
        return fragment.isGameIndex()
    }
    override fun goBack() {
        fragment.onActivityBackPressed()
    }
}
