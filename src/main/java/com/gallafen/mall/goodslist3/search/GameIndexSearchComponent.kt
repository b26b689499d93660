/*
 * Builds the search header for the goods list and routes its taps, search words and statistics to
 * a host through SearchActionHandler and GoodsListHost. Search words live in two lists kept in
 * step: the adapter's list, which feeds the horizontal chip RecyclerView and notifySearch, and
 * searchWords, which drives duplicate checks and performSearch. Chips come from addSearchWord,
 * removal and addSearchKeyword. Each of these refreshes the hint and list visibility, and the
 * first two report the new word set to the host. setCallbacks has to run before the host-facing
 * actions do anything, because until then the callback and stat builder are null and every use of
 * them is skipped. bindParams resets exposure reporting and rebuilds the chips from the list
 * parameters.
 */
package com.gallafen.mall.goodslist3.search

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.GlobalContext
import images.ImageUrls
import com.airbnb.lottie.LottieAnimationView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.bean.AiEntrance
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.SearchWord
import com.gallafen.mall.goodslist3.main.GoodsListHost
import com.gallafen.mall.goodslist3.ui.list.addIfNotEmpty
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.imageloader.phenix.AGImageView
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import log.AppLog
import page.router.JymPageRouter
import app.resources.DrawableIds
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo

/**
 * 游戏商品列表搜索组件
 */
class GameIndexSearchComponent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Memo of views by id for findCachedView; a lookup that finds nothing is not stored, so it is
     * retried on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Assigned only in setCallbacks; while null, every host action in this class silently does
     * nothing.
     */
    private var searchCallback: SearchActionHandler? = null
    /**
     * Each click or exposure report asks this host for a fresh stat builder and commits it only
     * when one is returned.
     */
    private var statBuilder: GoodsListHost? = null
    /**
     * Makes reportExposure run at most once per bind; bindParams clears it.
     */
    private var exposureReported = false
    /**
     * The one alpha animator shared by hideContent and showContent; the running one is cancelled
     * before a new one replaces it.
     */
    private var switchAnimator: ObjectAnimator? = null
    /**
     * Null until the first show or hide call, so whichever comes first always runs its fade.
     */
    private var panelShown: Boolean? = null

    /**
     * Lazy so the lookup happens on first use, after init has inflated the layout.
     */
    private val aiSearchLayout: View by lazy { findViewById(ResourceIdsBlockOne.aiSearchLayout) }
    private val aiSearchImageView: ImageLoadView by lazy { findViewById(ResourceIdsBlockOne.aiSearchImage) }
    private val aiSearchTextView: TextView by lazy { findViewById(ResourceIdsBlockOne.aiSearchText) }

    /**
     * Read once when the component is built, defaulting to true; dismissing the guide writes false
     * under the same key, so later instances skip it.
     */
    private var showGameGuide = GlobalContext.getInstance().storage.get("game_exchange_guide", true)
    private var searchAdapter: RecyclerViewAdapter<SearchWord>? = null
    /**
     * Mirrors the adapter's list; every add, remove and clear in this class touches both lists.
     */
    private var searchWords = mutableListOf<SearchWord>()
    /**
     * Last joined text built by notifySearch.
     */
    private var keyword: String = ""

    /**
     * Tapping any chip opens search with all current words, not only the tapped one; removal
     * matches by the word's data.
     */
    private inner class SearchWordListener : SearchTagListener {
        override fun onWordClick(word: SearchWord) {
            notifySearch()
        }

        override fun onWordRemove(word: SearchWord) {
            removeSearchWord(word)
        }
    }

    /**
     * Reports a click on the more menu with its button name, but only when the host returns a
     * builder.
     */
    private inner class MoreStatCallback : MoreItemStatCallback {
        override fun onStatClick(btnName: String) {
            statBuilder?.apply {
                this.generateGoodsStatBuilder(false, "more")?.let {
                    it.addIfNotEmpty("btn_name", btnName)
                    it.commit2()
                }
            }
        }
    }

    /**
     * Handlers take the component as a parameter, since companion functions have no instance of
     * their own.
     */
    companion object {
        /**
         * 隐藏游戏切换引导
         */
        private fun hideGameGuide(brand: GameIndexSearchComponent) {
            (brand.findCachedView(ResourceIdsBlockOne.gameGuideLottie) as LottieAnimationView).cancelAnimation()
            (brand.findCachedView(ResourceIdsBlockOne.gameGuideLottie) as LottieAnimationView).visibility = View.GONE
            // Persisting false keeps the guide from showing again in any later instance.
            GlobalContext.getInstance().storage.put("game_exchange_guide", false)

        }

        /**
         * 展示游戏切换引导
         */
        private fun showGameGuide(brand: GameIndexSearchComponent) {
            (brand.findCachedView(ResourceIdsBlockOne.gameGuideLottie) as LottieAnimationView).visibility = View.VISIBLE
            (brand.findCachedView(ResourceIdsBlockOne.gameGuideLottie) as LottieAnimationView).playAnimation()
            (brand.findCachedView(ResourceIdsBlockOne.gameGuideLottie) as LottieAnimationView).postDelayed({
                // Auto-hides 7000 ms after it starts playing, which also persists the dismissed
                // flag.
                hideGameGuide(brand)
            }, 7000)
        }

        /**
         * 点击事件处理
         */
        private fun onGameToggleClick(brand: GameIndexSearchComponent, view: View) {
            (brand.findCachedView(ResourceIdsBlockOne.gameGuideLottie) as LottieAnimationView).clearAnimation()
            (brand.findCachedView(ResourceIdsBlockOne.gameGuideLottie) as LottieAnimationView).visibility = View.GONE
            // A tap on the game icon dismisses the guide for good, just as the timeout does.
            GlobalContext.getInstance().storage.put("game_exchange_guide", false)

            // Only after the guide is gone does it ask the host to switch game and log the toggle
            // click.
            brand.searchCallback?.switchGame()
            brand.statBuilder?.apply {
                this.generateGoodsStatBuilder(false, "gametogglebtn")?.commit2()
            }
        }

        private fun onOsSwitchClick(brand: GameIndexSearchComponent, view: View) {
            val switchResult = brand.searchCallback?.switchOS()
            // Words are cleared only when the host confirms the switch; a false result or a
            // missing callback keeps them.
            if (switchResult == true) {
                brand.clearSearch()
            }
        }

        /**
         * A tap on the search bar searches with the current words and logs a search click.
         */
        private fun onSearchClick(brand: GameIndexSearchComponent, view: View) {
            brand.notifySearch()
            brand.statBuilder?.apply {
                this.generateGoodsStatBuilder(false, "search")?.commit2()
            }
        }

        private fun onCollectionClick(brand: GameIndexSearchComponent, view: View) {
            JymPageRouter.favoritePage.jumpTo()
            brand.statBuilder?.apply {
                this.generateGoodsStatBuilder(false, "mycollection")?.commit2()
            }
        }

        private fun onBackClick(brand: GameIndexSearchComponent, view: View) {
            brand.searchCallback?.goBack()
        }

        private fun onAiSearchClick(brand: GameIndexSearchComponent, view: View) {
            brand.searchCallback?.goAiSearch()
        }
    }

    /**
     * Inflating comes first because every cached lookup and listener below needs the inflated
     * children.
     */
    init {
        LayoutInflater.from(context).inflate(ResourceIdsBlockTwo.gameIndexSearchLayout, this)
        findCachedView(ResourceIdsBlockOne.backButton)?.setOnClickListener {
            onBackClick(this, it)
        }
        findCachedView(ResourceIdsBlockOne.gameIcon)?.setOnClickListener {
            onGameToggleClick(this, it)
        }
        findCachedView(ResourceIdsBlockOne.platformSwitch)?.setOnClickListener {
            onOsSwitchClick(this, it)
        }
        findCachedView(ResourceIdsBlockOne.searchBar)?.setOnClickListener {
            onSearchClick(this, it)
        }
        (findCachedView(ResourceIdsBlockOne.moreItem) as MoreItemView).setIStatCallBack(MoreStatCallback())
        findCachedView(ResourceIdsBlockOne.collectionEntry)?.setOnClickListener {
            onCollectionClick(this, it)
        }
        aiSearchLayout.setOnClickListener {
            onAiSearchClick(this, it)
        }

        // The guide appears 500 ms after construction, and only while the stored flag is still
        // true.
        if (showGameGuide) {
            (findCachedView(ResourceIdsBlockOne.gameGuideLottie) as LottieAnimationView).postDelayed({ showGameGuide(this) }, 500)
        }
        // One view type, 0, binds every SearchWord to a tag item holder wired to
        // SearchWordListener.
        ItemViewHolderFactory<SearchWord>().apply {
            add(
                0, ResourceIdsBlockTwo.searchTagItemLayout, GoodsSearchTagItemViewHolder::class.java, SearchWordListener()
            )
            searchAdapter = RecyclerViewAdapter(context, this)
        }
        (findCachedView(ResourceIdsBlockOne.searchWordList) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(this@GameIndexSearchComponent.context, RecyclerView.HORIZONTAL, false)
            adapter = searchAdapter
            clipToOutline = true
            // A press on empty space in the chip strip acts like a tap on the search bar: it opens
            // search and consumes the gesture. A press on a chip passes through so the chip can
            // handle its own click or removal.
            addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
                    return if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                        if (rv.findChildViewUnder(event.x, event.y) == null) {
                            notifySearch()
                            true
                        } else {
                            super.onInterceptTouchEvent(rv, event)
                        }
                    } else {
                        super.onInterceptTouchEvent(rv, event)
                    }
                }
            })
        }
    }

    /**
     * Takes a count and scrolls to index count - 1, the last chip; for example, 3 words scroll to
     * position 2.
     */
    private fun scrollToPosition2(i: Int) {
        (findCachedView(ResourceIdsBlockOne.searchWordList) as RecyclerView).scrollToPosition(i - 1)
    }

    /**
     * 上报控件曝光
     */
    fun reportExposure() {
        // Skips once any exposure has been committed since the last bindParams.
        if (exposureReported) {
            return
        }
        // Game-index mode reports the game toggle button; otherwise it reports the more menu.
        if (searchCallback?.isGameIndex() == true) {
            statBuilder?.apply {
                this.generateGoodsStatBuilder(true, "gametogglebtn")?.let {
                    it.commit2()
                    exposureReported = true
                }
            }
        } else {
            statBuilder?.apply {
                this.generateGoodsStatBuilder(true, "more")?.let {
                    it.commit2()
                    exposureReported = true
                }
            }
        }
        // Search and collection exposures are attempted in both modes. The flag is set as soon as
        // any builder commits, so if the host returned no builders at all, the next call tries
        // again.
        statBuilder?.apply {
            this.generateGoodsStatBuilder(true, "search")?.let {
                it.commit2()
                exposureReported = true
            }
        }

        statBuilder?.apply {
            this.generateGoodsStatBuilder(true, "mycollection")?.let {
                it.commit2()
                exposureReported = true
            }
        }
    }

    /**
     * 以当前搜索词发起搜索
     */
    private fun notifySearch() {
        // Joins the adapter's words with spaces; with no chips the keyword is empty.
        keyword = if (!isWordListEmpty()) {
            joinText(searchAdapter!!.dataList)
        } else {
            ""
        }
        // Hands the host both the hint text, which is null when the hint view is absent, and the
        // joined keyword.
        searchCallback?.onHitWordSelected(
            (findCachedView(ResourceIdsBlockOne.searchHint) as TextView?)?.text?.toString(), keyword
        )
    }

    private fun isWordListEmpty(): Boolean {
        // True only when an adapter exists and its list is empty; a missing adapter counts as not
        // empty.
        return searchAdapter?.dataList?.isEmpty() == true
    }

    private fun joinText(dataList: MutableList<SearchWord>?): String {
        // A word with null data contributes an empty string; for example, data "a" and null join
        // to "a ".
        return dataList?.joinToString(" ") { it.data ?: "" } ?: ""
    }

    /**
     * set search guide
     */
    private fun setSearchTitle(it: String?) {
        // A non-empty game name X gives the hint "搜索X的商品"; a null or empty name gives the generic
        // hint.
        if (!TextUtils.isEmpty(it)) {
            (findCachedView(ResourceIdsBlockOne.searchHint) as TextView).text = "搜索${it}的商品"
        } else {
            (findCachedView(ResourceIdsBlockOne.searchHint) as TextView).text = "搜索商品"
        }
    }

    private fun clearSearchWords() {
        searchAdapter?.clear()
        searchWords.clear()

    }

    /**
     * set game icon
     */
    private fun setGameIcon(gameIconUrl: String?) {
        // A null URL leaves whatever icon is already shown.
        if (gameIconUrl != null) {
            ImageUtils.displayImageWithOptions(
                findCachedView(ResourceIdsBlockOne.gameIcon) as ImageLoadView,
                gameIconUrl,
                ImageUtils.getDefaultOptions().setLoadingResId(DrawableIds.gameIconPlaceholder)
            )
        }

    }

    /**
     * 清空当前搜索
     */
    fun clearSearch() {
        // Resets the chips and hint without telling the host, since performSearch is not called
        // here.
        this.clearSearchWords()
        this.refreshSearchList()
    }

    /**
     * 添加搜索词
     */
    fun addSearchWord(searchWord: SearchWord) {
        AppLog.d("GameIndexTag: WORD_ORDER: $searchWords")
        // A word flagged for removal is routed to removal instead of being added.
        if (searchWord.isRemove) {
            removeSearchWord(searchWord)
        } else if (findSearchWord(searchWord) == null) {
            searchAdapter?.add(searchWord)
            searchWords.add(searchWord)
            // Order matters: save history, then redraw and scroll to the new last chip, then
            // report the new word set to the host.
            saveSearchHistory(searchWord.data)
            this.refreshSearchList(true)
            this.updateSearchWords()
        }
    }

    /**
     * 查找是否有重复搜索词
     */
    private fun findSearchWord(searchWord: SearchWord): SearchWord? {
        // Matches on data only, ignoring type, and returns the first stored match.
        val data = searchWord.data
        searchWords.forEach {
            if (it.data == data) {
                return it
            }
        }
        return null
    }

    private fun removeSearchWord(searchWord: SearchWord) {
        AppLog.d("GameIndexTag: WORD_ORDER: $searchWords")
        // Removes the stored instance found by data, so a different object with the same text
        // still removes the chip.
        val findSearchWord = findSearchWord(searchWord)
        findSearchWord?.let {
            searchAdapter?.remove(it)
            searchWords.remove(it)
            this.refreshSearchList()
            this.updateSearchWords()
        }
    }

    /**
     * 添加搜索词历史记录
     */
    private fun saveSearchHistory(word: String?) {
        // History is kept per game id; with no id or an empty word nothing is saved.
        val gameId = searchCallback?.getGameId()?.toString()
        if (!TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(word)) {
            val historyStr = GlobalContext.getInstance().storage
                .get("goods_search_history_${searchCallback?.getGameId()}", "")
            val words = mutableListOf<String>()
            // An empty stored string means no history yet, so parsing is skipped.
            if (historyStr.isNotEmpty()) {
                val savedWords = JsonUtils.parseList(historyStr, String::class.java)
                words.addAll(savedWords)
            }

            // A repeated word is moved to the front rather than duplicated.
            if (words.contains(word)) {
                words.remove(word)
            }
            // Trims to 9 before inserting, so history holds at most 10 words, newest first; for
            // example, 10 saved plus a new word drops the oldest and keeps 10.
            while (words.size >= 10) {
                words.removeAt(words.size - 1)
            }
            // The not-null assertion holds because the emptiness check above has already excluded
            // null.
            words.add(0, word!!)

            GlobalContext.getInstance().storage.put(
                "goods_search_history_${searchCallback?.getGameId()}",
                JsonUtils.toJsonString(words)
            )
        }
    }

    /**
     *  notify 搜索关键字变化
     * */
    private fun updateSearchWords() {
        val fistKeyWord = ArrayList<String>()
        var firstWord: String? = null
        // Example: words "a", "b" give keyword "a b", the first word's type and list ["a", "b"].
        // Null data counts as an empty string.
        val keyWord = searchWords.joinToString(" ") {
            val data = it.data ?: ""
            if (firstWord == null) {
                firstWord = it.type
            }
            fistKeyWord.add(data)
            data
        }
        // With no words the host receives an empty keyword, a null type and an empty list.
        searchCallback?.performSearch(keyWord, firstWord, fistKeyWord)
    }

    /**
     * 重置搜索词列表
     */
    private fun refreshSearchList(scrollToEnd: Boolean = false) {
        // Notifies the adapter before the visibility switch so the list shows current data when it
        // becomes visible.
        searchAdapter?.notifyDataSetChanged()
        // An empty word list shows the hint and search icon and hides the chip strip; otherwise
        // the reverse.
        if (isWordListEmpty()) {
            (findCachedView(ResourceIdsBlockOne.searchHint) as TextView).visibility = VISIBLE
            (findCachedView(ResourceIdsBlockOne.searchWordList) as RecyclerView).visibility = GONE
            (findCachedView(ResourceIdsBlockOne.searchIcon) as ImageView).visibility = VISIBLE
        } else {
            (findCachedView(ResourceIdsBlockOne.searchHint) as TextView).visibility = GONE
            (findCachedView(ResourceIdsBlockOne.searchWordList) as RecyclerView).visibility = VISIBLE
            (findCachedView(ResourceIdsBlockOne.searchIcon) as ImageView).visibility = GONE

            val size = searchAdapter?.dataList?.size ?: 0
            AppLog.d("GameIndexTag: scrollToPosition: $size")
            // Posted so the scroll runs after the RecyclerView has laid out the new items.
            if (scrollToEnd) {
                (findCachedView(ResourceIdsBlockOne.searchWordList) as RecyclerView).post { scrollToPosition2(size) }
            }
        }
    }

    /**
     * 设置平台切换入口展示/隐藏
     */
    fun setSwitchVisible(needShowSwitch: Boolean) {
        (findCachedView(ResourceIdsBlockOne.platformSwitch) as LinearLayout?)?.apply {
            visibility = if (!needShowSwitch) {
                GONE
            } else {
                VISIBLE
            }
        }
    }

    /**
     * 设置搜索游戏和回调
     */
    fun setCallbacks(IGenerateGoodsStatBuilder: GoodsListHost, iGoodsListSearchCallback: SearchActionHandler?) {
        // Must be called before search, exposure or switch actions take effect.
        searchCallback = iGoodsListSearchCallback
        this.statBuilder = IGenerateGoodsStatBuilder
        // Game-index mode shows the game icon and switch icon and hides back and more; any other
        // mode shows the opposite set.
        if (iGoodsListSearchCallback?.isGameIndex() == true) {
            findCachedView(ResourceIdsBlockOne.gameIcon)?.apply {
                (this as ImageLoadView).visibility = VISIBLE
            }
            findCachedView(ResourceIdsBlockOne.backButton)?.apply {
                (this as ImageButton).visibility = GONE
            }
            (findCachedView(ResourceIdsBlockOne.gameSwitchIcon) as AGImageView).visibility = VISIBLE
            findCachedView(ResourceIdsBlockOne.moreItem)?.apply {
                (this as MoreItemView).visibility = GONE
            }
        } else {
            findCachedView(ResourceIdsBlockOne.gameIcon)?.apply {
                (this as ImageLoadView).visibility = GONE
            }
            findCachedView(ResourceIdsBlockOne.backButton)?.apply {
                (this as ImageButton).visibility = VISIBLE
            }
            (findCachedView(ResourceIdsBlockOne.gameSwitchIcon) as AGImageView).visibility = GONE
            findCachedView(ResourceIdsBlockOne.moreItem)?.apply {
                (this as MoreItemView).visibility = VISIBLE
            }
        }
    }

    /**
     * 设置标签展示/隐藏
     */
    fun setTagVisible(show: Boolean?) {
        // Null is treated like false and hides the label.
        if (show == true) {
            (findCachedView(ResourceIdsBlockOne.tagLabel) as TextView?)?.visibility = VISIBLE
        } else {
            (findCachedView(ResourceIdsBlockOne.tagLabel) as TextView?)?.visibility = GONE
        }
    }

    /**
     * 重置平台标签
     */
    fun setPlatform(platformName: String?) {
        // A null name leaves both the label and the icon unchanged.
        if (platformName == null) {
            return
        }
        findViewById<TextView>(ResourceIdsBlockOne.platformName)?.text = platformName
        // Any name besides the three handled ones falls back to the Android icon.
        findViewById<ImageView>(ResourceIdsBlockOne.platformIcon)?.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                when (platformName) {
                    "安卓" -> DrawableIds.platformAndroid
                    "苹果" -> DrawableIds.platformIos
                    "全部" -> DrawableIds.platformAll
                    else -> DrawableIds.platformAndroid
                }
            )
        )

    }

    fun bindParams(mOptionParams: GoodsListParams3, gameIconUrl: String?) {
        // Clearing the flag lets reportExposure report again for the newly bound list.
        exposureReported = false
        setSearchTitle(mOptionParams.gameName)
        setGameIcon(gameIconUrl)
        val keyword = mOptionParams.getKeyword()
        val keywordType = mOptionParams.getKeywordType()

        // Falls back to the type "keyboard" when the parameters carry none.
        addSearchKeyword(keyword, keywordType ?: "keyboard")
    }

    fun addSearchKeyword(keyword:String?, keywordType:String="keyboard", isReloadGoodsList:Boolean=false) {
        // Replaces all chips rather than appending to them.
        clearSearch()
        if (!TextUtils.isEmpty(keyword)) {
            val localSearchWords = mutableListOf<SearchWord>()
            // Splits on single spaces and skips blank pieces; for example, "a  b" yields pieces
            // "a", "", "b" and keeps only "a" and "b".
            keyword?.split(" ")?.forEach {
                if (!TextUtils.isEmpty(it.trim())) {
                    localSearchWords.add(SearchWord(keywordType, it, false))
                }
            }
            // Unlike addSearchWord, this path neither removes duplicates nor saves history.
            searchAdapter?.addAll(localSearchWords)
            searchWords.addAll(localSearchWords)
            refreshSearchList(true)
        }
        // The host is told only on request; bindParams keeps the default false, so binding alone
        // does not trigger a search.
        if(isReloadGoodsList){
            updateSearchWords()
        }
    }

    fun bindAiEntrance(entranceInfo: AiEntrance?) {
        // Only a non-empty title shows the AI entry; a null entrance or title hides it.
        if (entranceInfo?.aiGuideTitle?.isNotEmpty() == true) {
            aiSearchLayout.setVisible()
            aiSearchImageView.setImageUrl(ImageUrls.getImageUrl("ai_search.gif"))
            aiSearchTextView.text = entranceInfo.aiGuideTitle
            val gradientColors = intArrayOf(
                0xFF80DAFF.toInt(),
                0xFF80A8FF.toInt(),
                0xFFC886F9.toInt(),
                0xFFFFAD33.toInt()
            )
            // The gradient spans the measured width of the title, so the colours run across the
            // text, and CLAMP repeats the edge colours beyond it.
            aiSearchTextView.paint.shader = LinearGradient(
                0f, 0f,
                aiSearchTextView.paint.measureText(entranceInfo.aiGuideTitle),
                0f, gradientColors, null, Shader.TileMode.CLAMP
            )
            // Tells the host the AI entry was exposed each time it is bound with a title.
            searchCallback?.aiSearchExp()
        } else {
            aiSearchLayout.setGone()
        }
    }

    fun hideContent() {
        // A repeated hide is ignored so a running fade is not restarted.
        if (panelShown == false) {
            return
        }
        panelShown = false
        switchAnimator?.cancel()
        // Starts from the current alpha, so an interrupted fade-in reverses smoothly instead of
        // jumping.
        switchAnimator = ObjectAnimator.ofFloat(
            findCachedView(ResourceIdsBlockOne.searchBar) as LinearLayout, "alpha",
            (findCachedView(ResourceIdsBlockOne.searchBar) as LinearLayout).alpha, 0.0f
        ).setDuration(200)
        // INVISIBLE rather than GONE keeps the bar's space in the layout once the fade ends.
        switchAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                (findCachedView(ResourceIdsBlockOne.searchBar) as LinearLayout).visibility = View.INVISIBLE
            }
        })
        switchAnimator?.start()
    }

    fun showContent() {
        if (panelShown == true) {
            return
        }
        panelShown = true
        switchAnimator?.cancel()
        switchAnimator = ObjectAnimator.ofFloat(
            findCachedView(ResourceIdsBlockOne.searchBar) as LinearLayout, "alpha",
            (findCachedView(ResourceIdsBlockOne.searchBar) as LinearLayout).alpha, 1.0f
        ).setDuration(200)
        // Visibility is set after cancel because cancelling a running hide fires its end callback,
        // which would otherwise leave the bar invisible.
        switchAnimator?.start()
        (findCachedView(ResourceIdsBlockOne.searchBar) as LinearLayout).visibility = View.VISIBLE
    }

    /**
     * find view by id with cache
     */
    fun findCachedView(i: Int) = viewCache[i] ?: findViewById<View?>(i)?.apply {
        // Stores each found view, so later calls skip the hierarchy search.
        viewCache[i] = this
    }

}
