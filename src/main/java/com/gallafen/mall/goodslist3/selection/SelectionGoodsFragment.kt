/*
 * Shows a goods list filtered by option parameters read from the fragment arguments, with a search
 * bar whose actions rewrite those parameters. onCreate turns the arguments into
 * SelectionGoodsViewModel and registers the parameters as a tab in a shared tab-state model under
 * a fresh generation. It then strips the parameter keys from the arguments. onInitView wires the
 * search bar, attaches a GoodsListFragment3 child that shares the linkage model, and reports
 * exposure. Searches flow from the bar into mViewModel.mOptionParams and on to the list, and words
 * posted to the linkage model flow back into the bar.
 */
package com.gallafen.mall.goodslist3.selection

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.common.ext.pageRaw
import com.gallafen.common.ext.sharedViewModels
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.goodslist3.GoodsListLinkageViewModel
import com.gallafen.mall.goodslist3.game.bean.putArgIfNotEmpty
import com.gallafen.mall.goodslist3.list.GoodsListFragment3
import com.gallafen.mall.goodslist3.main.GoodsListRouter as GoodsListParamsMapper
import com.gallafen.mall.goodslist3.main.ItemEventListener
import com.gallafen.mall.goodslist3.search.GameIndexSearchComponent
import com.gallafen.mall.goodslist3.search.SearchActionHandler
import com.gallafen.mall.goodslist3.state.GoodsListTabStateViewModel
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import nav.PageRouter
import java.util.ArrayList

class SelectionGoodsFragment:BaseDataFragment(),ItemEventListener {
    /**
     * Starts from the list fragment's own builder and adds select_id from the current option
     * params. It then sets the page details to this page's name and the page path built from block
     * and position. Returns null only when goodsFragment is null.
     */
    override fun generateGoodsStatBuilder(
        isShow: Boolean,
        block: String?,
        position: String?
    ): BizLogBuilder? {
        goodsFragment?.let {
            val builder = it.generateGoodsStatBuilder(isShow)

            builder?.putArgIfNotEmpty("select_id",mViewModel.mOptionParams.selectId)

            builder?.setPageDetails(
                bizLogPageName,
                bizLogPageName?.pageRaw(block,position),
                "","")

            return builder
        }

        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading mViewModel here makes its factory run, so the parameters are parsed from the
        // arguments before removeParamKeys strips them below.
        val optionParams = mViewModel.mOptionParams

        // The generation must be set before goodsFragment is first read, because its lazy
        // initializer copies tabStateGeneration into the list's state bundle.
        tabStateGeneration = tabStateViewModel.beginRebuild()
        tabStateViewModel.putTab(optionParams.categoryId, tabStateGeneration, optionParams)

        GoodsListParamsMapper.removeParamKeys(bundleWrapper.getBundle())
    }

    override fun getBizLogPageName(): String? = "goods_listpage_select"

    override fun getContentLayout(): Int {
        return ResourceIdsBlockTwo.fragment_selection_goods
    }

    override fun onInitView(view: View) {
        // switchOS passes a platform to the lambda, which shows it in the search bar and makes the
        // switch visible; the later switchOS callback only updates the platform.
        mViewModel.switchOS {
            getView()?.findViewById<GameIndexSearchComponent>(ResourceIdsBlockOne.game_index_search)
                ?.setPlatform(it)
            getView()?.findViewById<GameIndexSearchComponent>(ResourceIdsBlockOne.game_index_search)
                ?.setSwitchVisible(true)
        }
        requireView().findViewById<GameIndexSearchComponent>(ResourceIdsBlockOne.game_index_search)
            .setCallbacks(this, object : SearchActionHandler {
                override fun performSearch(
                    words: String?,
                    keyWordType: String?,
                    selectedKeywords: ArrayList<String>?
                ) {
                    // Only the keyword type and keywords are changed; the list then receives the
                    // whole option params object, with its other fields as they were.
                    val optionParams = mViewModel.mOptionParams
                    optionParams.keywordType = keyWordType
                    optionParams.setKeyWords(selectedKeywords)
                    mViewModel.mOptionParams = optionParams
                    goodsFragment?.updateSearchOption(mViewModel.mOptionParams)
                }

                override fun switchGame() {

                }

                override fun aiSearchExp() {

                }

                override fun goBack() {
                    popFragment()
                }

                override fun getGameId(): Long? {
                    return null
                }

                override fun goAiSearch() {

                }

                override fun onHitWordSelected(hitString: String?, frontWord: String?) {
                    // Opens the search page seeded with the hit word and the front word, with auto
                    // search and the exit animation turned off; a chosen keyword comes back
                    // through the result listener.
                    val pageType: Navigation.PageType = PageRouter.getSearchPage()
                    val params = Bundle()
                    params.putString("platform_id", mViewModel.mOptionParams.platformId.toString())
                    params.putString("spm", generateCurrentSpm())
                    params.putString("param_hit_word", hitString)
                    params.putString("keyword", frontWord)
                    params.putBoolean("disable_auto_search", true)
                    params.putBoolean("disable_exit_anim", true)
                    params.putInt("searchType", 4)
                    Navigation.jumpTo(
                        pageType.toAction(params).setResultListener(object : IResultListener() {
                            override fun onResult(result: Bundle?) {
                                if (result == null) {
                                    return
                                }

                                //只有跳转全局搜索才走这个，直接补到输入栏
                                val keyword = result.getString("keyword")
                                // A missing keywordType falls back to keyboard, so a result that
                                // carries only a keyword is still added to the bar.
                                var keywordType = result.getString("keywordType")
                                if (keywordType == null) {
                                    keywordType = "keyboard"
                                }

                                val search = getView()?.findViewById<GameIndexSearchComponent>(
                                    ResourceIdsBlockOne.game_index_search
                                )
                                search?.addSearchKeyword(keyword, keywordType, true)
                            }
                        })
                    )
                }

                override fun switchOS(): Boolean? {
                    // Returns whatever mViewModel.switchOS returns, and the platform it passes is
                    // shown in the search bar.
                    return mViewModel.switchOS {
                        getView()?.findViewById<GameIndexSearchComponent>(ResourceIdsBlockOne.game_index_search)
                            ?.setPlatform(it)
                    }
                }

                override fun isGameIndex(): Boolean {
                    return false
                }
            })

        // The same linkage model is handed to the list fragment, so words posted to searchWord
        // land in this search bar; observing with viewLifecycleOwner ties delivery to the view's
        // lifecycle.
        linkageViewModel.searchWord.observe(viewLifecycleOwner, Observer { searchWord->
            requireView().findViewById<GameIndexSearchComponent>(ResourceIdsBlockOne.game_index_search).addSearchWord(searchWord)
        })

        val fragment = goodsFragment
        // The tag check stops a second list from being added when a child with that tag is already
        // present, such as one the fragment manager restored.
        if (fragment != null && childFragmentManager.findFragmentByTag(GoodsListFragment3::class.java.canonicalName) == null) {
            // The list is attached at once (the exposure report below asks it for its stat
            // builder); this does not throw if state was already saved, and the add is then not
            // kept in the saved state.
            childFragmentManager.beginTransaction().also {
                it.add(ResourceIdsBlockOne.goods_container, fragment, GoodsListFragment3::class.java.canonicalName)
            }.commitNowAllowingStateLoss()
        }

        requireView().findViewById<GameIndexSearchComponent>(ResourceIdsBlockOne.game_index_search).reportExposure()
    }

    /**
     * Built from this instance's hashCode, so each fragment instance gets its own tab-state scope;
     * the same id is handed to the list through createStateBundle.
     */
    private val tabStateScopeId = "SelectionGoodsFragment:${hashCode()}"
    private var tabStateGeneration: Long = 0
    /**
     * The factory runs only when the view model store holds no SelectionGoodsViewModel yet, so the
     * arguments are parsed once per store.
     */
    internal val mViewModel by viewModels<SelectionGoodsViewModel>(
        factoryProducer = {
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return SelectionGoodsViewModel(
                        GoodsListParamsMapper.fromBundle(bundleWrapper)
                    ) as T
                }
            }
        }
    )

    private val tabStateViewModel by sharedViewModels<GoodsListTabStateViewModel>(tabStateScopeId)

    private val linkageViewModel by viewModels<GoodsListLinkageViewModel>(
        factoryProducer = {
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return GoodsListLinkageViewModel() as T
                }
            }
        }
    )

    /**
     * Created on first access with the shared linkage model and a state bundle naming the scope,
     * category and generation that onCreate registered in the tab-state model.
     */
    internal val goodsFragment: GoodsListFragment3? by lazy {
        GoodsListFragment3(linkageViewModel, null).also {
            it.setBundleArguments(
                GoodsListParamsMapper.createStateBundle(
                    tabStateScopeId,
                    mViewModel.mOptionParams.categoryId,
                    tabStateGeneration
                )
            )
        }
    }

}
