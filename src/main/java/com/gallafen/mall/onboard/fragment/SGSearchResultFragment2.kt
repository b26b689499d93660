/*
 * Shows a paged, vertical list of game search results for a keyword and lets the user add a tapped
 * game to the parent fragment's selection. updateSearch resets paging and asks SGSearchViewModel
 * for page 1. The view model's result LiveData then replaces or appends adapter data and sets the
 * load-more footer, whose callback requests the next page for the same keyword.
 * SelectGameViewModel is shared with the parent fragment; it supplies stat tracking and item
 * updates that are patched into the list in place.
 */
package com.gallafen.mall.onboard.fragment

import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.mall.onboard.StatBean
import com.gallafen.mall.onboard.LayoutIds
import com.gallafen.mall.onboard.SGSearchViewModel
import com.gallafen.mall.onboard.SelectGameViewModel
import com.gallafen.mall.onboard.ViewIds
import com.gallafen.mall.onboard.holder.SelectGameItemHolder2
import com.gallafen.mall.onboard.holder.GameItemListener as SelectGameItemListener
import com.gallafen.mall.onboard.model.GameItem
import com.gallafen.mall.ui.LoadMoreViewFactory
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.template.loadmore.LoadMoreView
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory

class SGSearchResultFragment2 : BaseDataFragment() {
    /**
     * Scoped to the parent fragment, so this instance is shared with it; requireParentFragment
     * throws if this fragment has no parent.
     */
    private val selectGameViewModel: SelectGameViewModel by viewModels(ownerProducer = {
        requireParentFragment()
    })

    private val searchGameViewModel: SGSearchViewModel by viewModels()
    private var adapter: RecyclerViewAdapter<GameItem>? = null
    private var loadMoreView: LoadMoreView? = null
    /**
     * Starts empty, so the first non-empty keyword always triggers a search, while repeating the
     * current keyword is ignored.
     */
    private var currentKeyword = ""
    /**
     * Holds the last page number delivered by the view model, not the last one requested;
     * load-more asks for page + 1.
     */
    private var page = 1

    /**
     * Observers are registered here against viewLifecycleOwner; registerSearchGameList runs after
     * initSearchList, so the adapter it patches already exists.
     */
    override fun onInitView(view: View) {
        registerStateChange()
        registerLocalGames()
        initSearchList()
        registerSearchGameList()
    }

    private fun initSearchList() {
        val itemViewHolderFactory = ItemViewHolderFactory<GameItem>()
        itemViewHolderFactory.add(0, SelectGameItemHolder2.LAYOUT_SEARCH,
                SelectGameItemHolder2::class.java, object : SelectGameItemListener{
                    override fun onItemClicked(
                        gameItem: GameItem,
                        currentSelected: Boolean,
                        pos: Int
                    ) {
                        addLocalGame(currentSelected, gameItem)
                        // pos is the adapter position; createSearchBean makes it 1-based. The
                        // false flag marks a click, while the exposure callback passes true.
                        selectGameViewModel.statClient?.trackSearchUnit(
                            createSearchBean(gameItem, pos), false)
                    }

                    override fun onItemExposed(gameItem: GameItem, currentSelected: Boolean, pos: Int) {
                        // 曝光
                        selectGameViewModel.statClient?.trackSearchUnit(
                            createSearchBean(gameItem, pos), true)
                    }
                })
        itemViewHolderFactory.let {
            // context!! throws if the fragment is not attached when the view is initialised.
            adapter = RecyclerViewAdapter(context!!, it).apply {
                setHasStableIds(true)
            }
        }
        val resultRv = requireView().findViewById<RecyclerView>(ViewIds.rvSearchResult)
        resultRv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        resultRv.adapter = adapter
        resultRv.addItemDecoration(getItemDecoration())
        resultRv.itemAnimator = null

        searchGameViewModel.getSearchGameItem().observe(viewLifecycleOwner) {
            page = it.first
            // For example, page 1 of a new keyword replaces the whole list, while page 3 is
            // appended to pages 1 and 2.
            if (it.first == 1) {
                adapter?.setAll(it.second)
            } else {
                adapter?.addAll(it.second)
            }
            // A null or empty page switches the footer to no-more; any non-empty page re-enables
            // loading more.
            if (it.second.isNullOrEmpty()) {
                loadMoreView?.showNoMoreStatus()
            } else {
                loadMoreView?.showHasMoreStatus()
            }
        }

        // Assigned after the result observer is set up; until then that observer's loadMoreView?.
        // calls do nothing.
        loadMoreView =
            LoadMoreViewFactory.createLoadMoreView(requireView().findViewById(ViewIds.rvSearchResult), adapter, { // load more
                loadMoreView?.showLoadingMoreStatus()
                // After page 2 has arrived, this requests page 3 with the keyword that is current
                // at the time of scrolling.
                searchGameViewModel.searchGame(currentKeyword, page + 1)
            }, "—— 没有更多数据了 ——")

        searchGameViewModel.getUpdateSearchListItem().observe(viewLifecycleOwner) { index ->
            adapter?.notifyItemChanged(index)
        }
    }

    private fun createSearchBean(gameItem: GameItem, pos: Int) =
        StatBean(gameItem, position = pos + 1,
            keyword = currentKeyword,
            num = adapter?.dataList?.size ?: 0,
            keywordType = "keyboard")

    override fun initData() {
        updateSearch(arguments?.getString("keyword"))
    }

    fun updateSearch(keyword : String?) {
        // Ignores calls made while the fragment is not added or is detached, and ignores null or
        // empty keywords.
        if (!isAdded || isDetached || keyword.isNullOrEmpty()) {
            return
        }
        if (currentKeyword == keyword) {
            return
        }
        currentKeyword = keyword
        page = 1
        showLoading()
        // Shown-item tracking and session ids are reset so that exposures for the new keyword are
        // counted from scratch.
        selectGameViewModel.statClient?.clearSearchShown()
        selectGameViewModel.statClient?.resetSessionIds()
        searchGameViewModel.searchGame(keyword, page)
    }

    /**
     * The cast throws ClassCastException if the parent is not a SelectGameFragment2.
     */
    private fun addLocalGame(currentSelected: Boolean, gameItem: GameItem) {
        (parentFragment as SelectGameFragment2).addLocalGame(gameItem)
    }

    private fun getItemDecoration(): RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
    }

    override fun getBizLogPageName(): String {
        return "moregamepagesearch"
    }

    private fun registerLocalGames() {
        searchGameViewModel.registerLocalGameChanges(selectGameViewModel)
    }

    override fun getContentLayout() = LayoutIds.fragmentSearchResult

    override fun isImmerse() = true

    private fun registerSearchGameList() {
        selectGameViewModel.updateGameItem.observe(viewLifecycleOwner, {
            // The lookup depends on GameItem equality; it gives -1 when there is no adapter or the
            // item is not listed, and then nothing changes.
            val index = adapter?.getDataList()?.indexOf(it) ?: -1
            if (index >= 0) {
                adapter?.getDataList()?.set(index, it)
                adapter?.notifyItemChanged(index)
            }
        })
    }

    private fun registerStateChange() {
        // Status codes outside 0–3 leave the current view state unchanged.
        searchGameViewModel.getSearchLoadStatus().observe(viewLifecycleOwner,{
            // 0: content, 1: error, 2: loading, 3: empty
            when (it) {
                0 -> {
                    showContent()
                }
                1 -> {
                    showError()
                }
                2 -> {
                    showLoading()
                }
                3 -> {
                    showEmpty()
                }
                else -> {
                }
            }
        })
    }
}
