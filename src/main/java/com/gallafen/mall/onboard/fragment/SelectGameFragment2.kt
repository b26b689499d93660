/*
 * A game picker screen. It shows a header with OS tabs, a five-column block of hot games, and a
 * letter-grouped game list, with a side index bar kept in step with scrolling. Search input swaps
 * the main area for a child search-result fragment. Picking any game stores it, returns it in a
 * result bundle and pops the screen. onInitView wires the stat reporter, load-state observer,
 * index bar, search bar and list in that order, and initData asks the view model to load. List
 * entries, letters, OS tabs and load status then arrive through view-model LiveData.
 */
package com.gallafen.mall.onboard.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.onboard.StatBean
import com.gallafen.mall.onboard.LayoutIds
import com.gallafen.mall.onboard.OnboardStatReporter
import com.gallafen.mall.onboard.SelectGameViewModel
import com.gallafen.mall.onboard.SelectedGameManager
import com.gallafen.mall.onboard.ViewIds
import com.gallafen.mall.onboard.holder.HotGameItemHolder2
import com.gallafen.mall.onboard.holder.SelectGameItemHolder2
import com.gallafen.mall.onboard.holder.GameItemListener as SelectGameItemListener
import com.gallafen.mall.onboard.holder.SelectGameTitleHolder
import com.gallafen.mall.onboard.model.GameItem
import com.gallafen.mall.onboard.view.GameSelectIndexBar
import com.gallafen.mall.ui.CommonSearchBar
import com.gallafen.mall.ui.tab.SwitchOsTabComponent
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.library.base.util.DeviceUtils
import app.backpress.BackPressHelper
import keyboard.AnimResIds
import AppLog.Logger3
import kotlinx.coroutines.launch

class SelectGameFragment2: BaseDataFragment() {


    /**
     * Fragment-scoped view model shared by every listener below. It supplies the list entries,
     * letters, OS data, load status, position math and the stat client.
     */
    private val selectGameViewModel by viewModels<SelectGameViewModel>()

    /**
     * Created only if a context exists when initGameList runs, which is why every use goes through
     * a safe call.
     */
    private var adapter: RecyclerViewAdapter<TypeEntry<*>>? = null

    private var gameListLayoutManager: GridLayoutManager? = null

    /**
     * Non-null only while a search-result child fragment has been added. onBackPressed uses this
     * to decide whether back closes search or leaves the screen.
     */
    private var searchResultPage: SGSearchResultFragment2? = null

    /**
     * Installed on the search bar so results follow typing, not just the search button.
     */
    private val searchTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        // Clearing the text brings back the list and index bar and removes the result page. Any
        // non-empty text is searched from a coroutine in the view model's scope.
        override fun afterTextChanged(s: Editable?) {
            val keyword = s.toString()
            if (TextUtils.isEmpty(keyword)) {
                showMainView(true)
                resetResultPage()
            } else {
                selectGameViewModel.viewModelScope.launch {
                    showSearchResult(keyword)
                }
            }
        }
    }

    private fun initGameList() {
        // The view type is read from each entry's itemType. 1 is a letter title, 2 is a regular
        // game row and 3 is a hot-game cell, matching the registrations below.
        val itemViewHolderFactory =
            ItemViewHolderFactory<TypeEntry<*>> { list, position ->
                list!![position].itemType
            }

        itemViewHolderFactory.add(
            1,
            LayoutIds.selectGameTitleItem,
            SelectGameTitleHolder::class.java
        )
        itemViewHolderFactory.add(
            2,
            SelectGameItemHolder2.LAYOUT,
            SelectGameItemHolder2::class.java,
            object : SelectGameItemListener {
                // The click is reported with module and overall positions computed by the view
                // model from the adapter position. Then addLocalGame selects the game and closes
                // the page.
                override fun onItemClicked(gameItem: GameItem, currentSelected: Boolean, pos: Int) {
                    selectGameViewModel.statClient?.run {
                        trackGameUnit(StatBean(
                            gameItem, currentSelected,
                            modulePos = selectGameViewModel.getPosInModule(gameItem, pos),
                            pos = selectGameViewModel.getGameRealPos(gameItem, pos)
                        ), false)

                    }
                    addLocalGame(gameItem)
                }

                // Exposure builds the same StatBean as a click but passes true as the second
                // argument.
                override fun onItemExposed(gameItem: GameItem, currentSelected: Boolean, pos: Int) {
                    selectGameViewModel.statClient?.run {
                        trackGameUnit(StatBean(
                            gameItem, currentSelected,
                            modulePos = selectGameViewModel.getPosInModule(gameItem, pos),
                            pos = selectGameViewModel.getGameRealPos(gameItem, pos)

                        ), true)
                    }
                }
            })
        itemViewHolderFactory.add(
            3,
            HotGameItemHolder2.LAYOUT,
            HotGameItemHolder2::class.java,
            object : SelectGameItemListener {
                // Hot-game clicks pass false explicitly, while exposure below relies on the
                // reporter's default for that argument.
                override fun onItemClicked(gameItem: GameItem, currentSelected: Boolean, pos: Int) {
                    selectGameViewModel.statClient?.trackHotGameUnit(gameItem, pos, false)


                    addLocalGame(gameItem)

                }

                override fun onItemExposed(gameItem: GameItem, currentSelected: Boolean, pos: Int) {
                    selectGameViewModel.statClient?.trackHotGameUnit(gameItem, pos)
                }
            })

        context?.let {
            adapter = RecyclerViewAdapter(it, itemViewHolderFactory)
        }
        adapter?.setHasStableIds(true)
     // The header is inflated without a parent and added as the adapter's first item, so it sits
     // at adapter position 0. The OS tabs live inside it.
     val head = LayoutInflater.from(requireContext()).inflate(LayoutIds.selectGameHeader,null, false)
        val osTabsView =  head.findViewById<SwitchOsTabComponent>(ViewIds.osSwitchTab)
        adapter?.addHeader(head)
        gameListLayoutManager = GridLayoutManager(context,5).apply {
            this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Position 0 (header) and anything past the hot block span all 5 columns, while
                // each hot game takes one span. For example, with hotGameSize 10, positions 1–10
                // fill two rows of five and position 11 onward are full-width rows.
                override fun getSpanSize(position: Int): Int {
                    //头部和字母列表占满一行，热门游戏每行5个
                    return if (position == 0 || position >= selectGameViewModel.hotGameSize+1) {
                        5
                    } else {
                        1
                    }
                }

            }
        }
        requireView().findViewById<RecyclerView>(ViewIds.gameList).layoutManager = gameListLayoutManager
        requireView().findViewById<RecyclerView>(ViewIds.gameList).adapter = adapter
        requireView().findViewById<RecyclerView>(ViewIds.gameList).itemAnimator = null
        // Each emitted list replaces the adapter contents wholesale. The item animator is already
        // null, so the replacement is not animated.
        selectGameViewModel.gameEntryData.observe(this) {
            adapter?.setAll(it)
        }
        // Each OS list logs a show event and preselects the tab whose osName equals the "platform"
        // argument. A tab click logs the value and asks the view model to rebuild the list for it.
        selectGameViewModel.osLiveData.observe(viewLifecycleOwner) {
            BizLogBuilder.createShow()
                .setPageInfo("gcmall.moregame.gameplatform.0",null)
                .commit2()
            val osName = bundleWrapper.getString("platform")
            var index = it.indexOfFirst { os -> os.osName == osName }
            // No match, including an absent "platform" argument, falls back to the first tab.
            if (index == -1) {
                index = 0
            }
            osTabsView.visibility = View.VISIBLE
            osTabsView?.setOsData(it, index){
                BizLogBuilder.createClick()
                    .setPageInfo("gcmall.moregame.gameplatform.0",null)
                    .addArg("btn_name", it)
                    .commit2()
                selectGameViewModel.convertData(it)
            }
        }

        requireView().findViewById<RecyclerView>(ViewIds.gameList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // GridLayoutManager extends LinearLayoutManager, so this cast holds for the
                // manager set above.
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val currentPos = manager.findFirstVisibleItemPosition()
                // The header and hot cells are subtracted to get a position within the lettered
                // part. For example, with hotGameSize 10 and first visible position 15,
                // findCurrentLetter receives 4. Results of 0 or below highlight the first letter.
                val letterIndex = selectGameViewModel.findCurrentLetter(currentPos - selectGameViewModel.hotGameSize - 1)
                if (letterIndex <= 0) {
                    requireView().findViewById<GameSelectIndexBar>(ViewIds.indexBar).setChooseIndex(0)
                } else {
                    requireView().findViewById<GameSelectIndexBar>(ViewIds.indexBar).setChooseIndex(letterIndex)
                }
            }
        })
    }

    private fun initIndexBar() {
        requireView().findViewById<GameSelectIndexBar>(ViewIds.indexBar)
            .setOnIndexBarTouchListener(object : GameSelectIndexBar.OnLetterSelectedListener {
                override fun onLetterSelected(letter: String) {
                    // A negative position means no jump. Position 0 scrolls to the very top,
                    // including the header. Other positions are shifted past the header and hot
                    // cells, so pos 3 with hotGameSize 10 lands on adapter position 14.
                    val pos = selectGameViewModel.getLetterPos(letter)
                    Logger3.log("GAME_SELECT", "onLetterChange:$letter, pos:$pos")
                    if (pos >= 0) {
                        // Stops any fling in progress so it cannot carry the list away from the
                        // jump target.
                        requireView().findViewById<RecyclerView>(ViewIds.gameList).stopScroll()
                        if (pos == 0) {
                            gameListLayoutManager?.scrollToPositionWithOffset(pos, 0)
                        } else {
                            gameListLayoutManager?.scrollToPositionWithOffset(
                                pos + selectGameViewModel.hotGameSize+1, 0
                            )
                        }
                    }
                    // The letter tap is reported whether or not a scroll happened.
                    selectGameViewModel.statClient?.run {
                        trackLetterClick(letter, selectGameViewModel.getLetterGameCount(letter))
                    }
                }

            })
        // Every letter update replaces the bar's letters with the emitted list.
        selectGameViewModel.letterList.observe(viewLifecycleOwner) {letters ->
            requireView().findViewById<GameSelectIndexBar>(ViewIds.indexBar).setLetters(letters.toTypedArray())
        }
    }

    private fun initSearch() {
        requireView().findViewById<CommonSearchBar>(ViewIds.searchBar).let {
            // Back from the search bar hides the keyboard first, then defers to the app-wide back
            // handling.
            it.setOnBackListener { view ->
                DeviceUtils.hideSoftInput(view)
                BackPressHelper.tryGoBack()
            }
            it.setSearchInputHint("搜索游戏名称")
            // Searches the bar's current text. showSearchResult ignores empty input, so pressing
            // the button with nothing typed only hides the keyboard.
            it.setSearchButtonListener { view ->
                DeviceUtils.hideSoftInput(view)
                showSearchResult(requireView().findViewById<CommonSearchBar>(ViewIds.searchBar).getInputString())
            }
            it.setTextChangedListener(searchTextWatcher)
        }
    }


    private fun registerStateChange() {
        // Loading is shown before the first status arrives. Codes: 1 is error plus a fail stat, 0
        // is content plus loadComplete, 2 is loading, 3 is empty plus an empty stat. Any other
        // value leaves the screen unchanged.
        showLoading()
        selectGameViewModel.loadStatus.observe(viewLifecycleOwner) {
            
            when(it) {
                1 -> {
                    showError()
                    pageFailStat()
                }
                0 -> {
                    showContent()
                    loadComplete()
                }
                2 -> {
                    showLoading()
                }
                3 -> {
                    showEmpty()
                    pageEmptyStat()
                }
                else -> {}
            }

        }
    }

    private fun resetResultPage() {
        // Child transactions are attempted only while attached. commitAllowingStateLoss lets the
        // removal run even after state was saved, at the cost of it not being restored.
        if (activity != null && isAdded) {
            searchResultPage?.let {
                childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
                searchResultPage = null
            }
        }
    }

    /**
     * The main container and index bar are always shown or hidden together, opposite to the
     * search-result container's content.
     */
    private fun showMainView(show: Boolean) {
        if (show) {
            requireView().findViewById<FrameLayout>(ViewIds.mainContainer).visibility = View.VISIBLE
            requireView().findViewById<GameSelectIndexBar>(ViewIds.indexBar).visibility = View.VISIBLE
        } else {
            requireView().findViewById<FrameLayout>(ViewIds.mainContainer).visibility = View.GONE
            requireView().findViewById<GameSelectIndexBar>(ViewIds.indexBar).visibility = View.GONE
        }
    }

    /**
     * The first non-empty keyword creates the result fragment through the environment, hands it
     * the keyword and its own spm in arguments, and adds it to the result container. Later
     * keywords reuse it via updateSearch. The transaction is begun on every call but committed
     * only on creation.
     */
    internal fun showSearchResult(keyword: String?) {
        if (activity != null && isAdded) {
            if (keyword.isNullOrEmpty()) {
                return
            }
            showMainView(false)
            val transaction = childFragmentManager.beginTransaction()
            if (searchResultPage == null) {
                searchResultPage = environment?.loadFragment(SGSearchResultFragment2::class.java.canonicalName) as SGSearchResultFragment2
                val bundle = Bundle()
                bundle.putString("keyword", keyword)
                bundle.putString("spm",searchResultPage!!.generateCurrentSpm())
                searchResultPage!!.arguments = bundle
                searchResultPage!!.setBundleArguments(searchResultPage!!.arguments)
                transaction.add(ViewIds.searchResultContainer, searchResultPage!!).commitAllowingStateLoss()
            }else {
                searchResultPage?.updateSearch(keyword!!)
            }
        }
    }

    /**
     * Converts the item, hides the keyboard and records the selection in SelectedGameManager. It
     * then returns a second conversion under "data" as this page's result and pops the page. Both
     * list holders reach here on click.
     */
    fun addLocalGame(gameItem: GameItem) {


        val item = gameItem.toSimpleGameItem()
        hideKeyboard()
        SelectedGameManager.selectGame(item)

        val bundle = Bundle().apply {
                putParcelable("data", gameItem.toSimpleGameItem())
        }
        setResultBundle(bundle)
        popFragment()
    }

    /**
     * The enable flag is ignored. Enter and pop-enter use the shared resources, and both exit
     * animations are set to 0.
     */
    override fun enableAnim(enable: Boolean) {
        mEnterAnimRes = AnimResIds.enterAnim
        mExitAnimRes = 0
        mPopEnterAnimRes = AnimResIds.popEnterAnim
        mPopExitAnimRes = 0
    }

    override fun getBizLogPageName(): String {
        return "moregame"
    }

    override fun getContentLayout(): Int {
        return LayoutIds.fragmentSelectGame
    }

    override fun initData() {
        // Starts the remote load whose progress reaches the screen through loadStatus.
        selectGameViewModel.loadRemoteGames(10)
    }

    override fun onInitView(view: View) {
        // The stat client must exist before any listener fires, so it is set first. The list is
        // wired last, after the index bar and search handlers are in place.
        selectGameViewModel.statClient = OnboardStatReporter(this)
        registerStateChange()
        initIndexBar()
        initSearch()
        initGameList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        // While a search result page exists, back restores the main list and removes that page
        // instead of leaving. The search text itself is left as typed.
        if (searchResultPage != null && isAdded) {
            showMainView(true)
            resetResultPage()
            return true
        }
        return super.onBackPressed()
    }

}
