/*
 * Holds the selection state of a goods-list screen: the game, one platform of that game, one
 * category under that platform, and the query params in mOptionParams. refresh compares the
 * incoming params with the current LiveData values and then does one of three things: it reloads
 * the category tree from GoodsListMenuService, it only switches platform, or it only switches
 * category. A reload runs on IO and builds a platform-to-categories map. It then moves to Main,
 * replaces categoriesMap and calls switchPlatform. switchPlatform picks a category, writes the
 * platform into mOptionParams and posts selectedPlatform and then selectedCategoryChanged. The
 * Void LiveData fields post null as one-shot UI signals.
 */
package com.gallafen.mall.goodslist3.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallafen.mall.goodslist3.api.GoodsListMenuService
import com.gallafen.mall.goodslist3.bean.GoodsCategoryBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.PlatformInfo
import com.gallafen.mall.onboard.api.IOnBoardService
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLog

/**
 * When fromGameIndex is true, parseBundle reads the main_gameId and main_cid keys and falls back
 * to the onboard service's selected game. The flag is also passed on to loadCategoryList.
 */
class GameIndexViewModel(private val fromGameIndex: Boolean) : ViewModel() {

    private val repository = GoodsListMenuService()

    /**
     * refresh and selectCategory replace this object with different params, an invalid refresh
     * resets it, and switchPlatform writes its platform fields in place.
     */
    var mOptionParams: GoodsListParams3 = GoodsListParams3()
    private val _loadingStatus = MutableLiveData<ResponseResult<Any>?>()
    private val _selectedGame = MutableLiveData<SimpleGameItem?>()
    /**
     * The second value is true when switchPlatform set the platform and false when
     * updateSelectedPlatformInfo set it.
     */
    private val _selectedPlatform = MutableLiveData<Pair<PlatformInfo, Boolean>?>()
    private val _favouriteRedStatus = MutableLiveData<Boolean>()

    /**
     * Insertion order follows the server list. switchPlatform(0) relies on that order to pick the
     * first platform, and switchNextPlatform relies on it to cycle.
     */
    private val categoriesMap = LinkedHashMap<PlatformInfo, List<GoodsCategoryBean>>()
    @JvmField var selectedCategory: GoodsCategoryBean? = null

    /**
     * These carry no data: posting null only notifies observers that the event happened.
     */
    private val _clearedFilterAndKeyword = MutableLiveData<Void?>()
    private val _optionParamsChanged = MutableLiveData<Void?>()
    private val _selectedCategoryChanged = MutableLiveData<Void?>()

    private val _commandSearchState = MutableLiveData<GoodsListAction>()


    /**
     * This is exposed as the mutable type, so observers can also write loading states into it.
     */
    val loadingStatus: MutableLiveData<ResponseResult<Any>?>
        get() = _loadingStatus

    val selectedGame: LiveData<SimpleGameItem?>
        get() = _selectedGame

    val selectedPlatform: LiveData<Pair<PlatformInfo, Boolean>?>
        get() = _selectedPlatform

    val favouriteRedStatus: LiveData<Boolean>
        get() = _favouriteRedStatus

    val clearedFilterAndKeyword: MutableLiveData<Void?>
        get() = _clearedFilterAndKeyword

    val optionParamsChanged: MutableLiveData<Void?>
        get() = _optionParamsChanged

    val selectedCategoryChanged: MutableLiveData<Void?>
        get() = _selectedCategoryChanged

    val commandSearchState: LiveData<GoodsListAction>
        get() = _commandSearchState

    fun getPlatformCategoryList(): LinkedHashMap<PlatformInfo, List<GoodsCategoryBean>> {
        return categoriesMap
    }

    fun getPlatformCount(): Int {
        return categoriesMap.size
    }

    /**
     * Returns null before any platform is selected, and also after an invalid refresh cleared the
     * map and posted a null platform.
     */
    fun getCurrentCategoryList(): List<GoodsCategoryBean>? {
        val selectedPlatformId = selectedPlatform.value?.first ?: return null
        return categoriesMap[selectedPlatformId]
    }

    fun getSelectedCategory(): GoodsCategoryBean? {
        return selectedCategory
    }

    /**
     * Returns -1 if no category or platform is selected, or if the selected bean is not equal to
     * any entry in the current platform's list.
     */
    fun getSelectedCategoryIndex(): Int {
        val selectedCategory = getSelectedCategory() ?: return -1
        val selectedPlatformId = selectedPlatform.value?.first ?: return -1
        val categories = categoriesMap[selectedPlatformId]
        return categories?.indexOf(selectedCategory) ?: -1
    }

    /**
     * 主动取消一些过滤条件和搜索关键字，会执行ui界面回调
     */
    private fun clearFilterAndKeyword() {
        AppLog.info("GameIndexViewModel: clearFilterAndKeyword")

        // resetData changes the existing mOptionParams object in place, so any holder of that
        // reference sees the reset.
        mOptionParams.resetData()

        // Uses postValue because refresh calls this method from its IO coroutine.
        _clearedFilterAndKeyword.postValue(null)
    }

    /**
     * Starts from the converter's params. For the game index it then overrides the game and
     * category from the main_ keys, but only when main_gameId is positive. For example, if
     * main_gameId is 0, the converter's gameId stays; if that is still 0 or less, the onboard
     * selected game is used.
     */
    private fun parseBundle(bundle: BundleWrapper): GoodsListParams3 {
        val optionParams = GoodsListParamsConverter.fromBundle(bundle)

        AppLog.info("GameIndexViewModel: initBundle: ${bundle.bundle}")

        if (fromGameIndex) {
            val gameId = bundle.getLong("main_gameId")
            if (gameId > 0) {
                optionParams.gameId = gameId

                val cid = bundle.getLong("main_cid")
                AppLog.info("GameIndexViewModel: initBundle pull up gameId: $gameId, cid: $cid")

                optionParams.categoryId = cid

                // 用过后从bundle中移除
                bundle.bundle.remove("main_gameId")
                // Because the keys are removed, a second parse of the same wrapper falls back to
                // the converter value or the selected game.
                bundle.bundle.remove("main_cid")
            }

            // 如果还是没有游戏id，看看有没有选中的
            if (optionParams.gameId <= 0L) {
                val selectedGame = ServiceLocator.get(IOnBoardService::class.java).getCurrentSelectedGame()
                // A non-numeric gameId string makes toLong throw, and this block turns that into
                // 0.
                val mainGameId = try {
                    selectedGame?.gameId?.toLong() ?: 0L
                } catch (e: Exception) {
                    0L
                }
                optionParams.gameId = mainGameId
            }
        }

        return optionParams
    }

    fun refresh(force: Boolean = false, optionBundle: BundleWrapper) {
        refresh(force, parseBundle(optionBundle))
    }

    fun refresh(force: Boolean = false, optionParams: GoodsListParams3? = null) {
        AppLog.warn("GameIndexViewModel: refresh force=$force, optionParams=$optionParams")

        // Without explicit params, params is the same object as mOptionParams, so the later writes
        // to params.gameId change mOptionParams directly.
        val params = optionParams ?: mOptionParams

        val currentGameId = selectedGame.value?.gameId
        val currentPlatformId = selectedPlatform.value?.first?.id

        val refreshGameIdValue = params.gameId
        // A gameId of 0 or less becomes null, so the invalid-id branch below handles it.
        val refreshGameId = if (refreshGameIdValue > 0L) {
            refreshGameIdValue.toString()
        } else {
            null
        }
        // This stays false while no game is selected, so a first load is not treated as a game
        // change. For example, current "12" and params.gameId 34 give "34" != "12", which is true.
        val differentGameId = !currentGameId.isNullOrEmpty() && refreshGameId != currentGameId

        // 未指定optionParams且游戏不同时，不沿用参数里的平台
        val refreshPlatformId = if (optionParams != null || !differentGameId) {
            params.platformId
        } else {
            // A platform id of 0 later makes switchPlatform pick the first platform in the loaded
            // map.
            0L
        }

        AppLog.warn("GameIndexViewModel: refresh, currentGameId=$currentGameId, currentPlatformId=$currentPlatformId")
        AppLog.warn("GameIndexViewModel: refresh, refreshGameId=$refreshGameId, refreshPlatformId=$refreshPlatformId")

        if (refreshGameId.isNullOrEmpty()) {
            AppLog.warn("GameIndexViewModel: refresh failed, invalid new game id=$refreshGameId")

            // Clears every piece of selection state so the UI shows nothing selected, then reports
            // invalid_game_id.
            categoriesMap.clear()
            selectedCategory = null
            mOptionParams = GoodsListParams3()
            _selectedGame.postValue(null)
            _selectedPlatform.postValue(null)

            _loadingStatus.postValue(ResponseResult.Error("", "invalid_game_id", ""))
            return
        }

        // 游戏id和平台都相同，无需刷新，只尝试切换分类
        if (!force && refreshGameId == currentGameId && currentPlatformId != null && refreshPlatformId == currentPlatformId) {
            AppLog.warn("GameIndexViewModel: refresh not happen, try switch category")

            selectCategory(params.categoryId, "fromuser", optionParams, false)
            return
        }
        // 一样的id 只有平台变了
        else if (!force && refreshGameId == currentGameId) {
            AppLog.info("GameIndexViewModel: refresh only platform changed, just switch platform.")

            if (mOptionParams != params) {
                mOptionParams = params
            }

            // Cleared so that switchPlatform looks up the category by mOptionParams.categoryId and
            // then cIdName, not by the previous category's name.
            selectedCategory = null

            // Works only on the categoriesMap already loaded; nothing is fetched.
            switchPlatform(refreshPlatformId)
            return
        } else {
            // 刷新分类列表
            AppLog.info("GameIndexViewModel: refresh loading start")
            // Loading is posted before the request, so observers see Loading, then Success or
            // Error.
            _loadingStatus.postValue(ResponseResult.Loading(""))

            viewModelScope.launch(Dispatchers.IO) {
                val originResult = repository.loadCategoryList(refreshGameId, refreshPlatformId, fromGameIndex)
                val result = ResponseConverter.convert(originResult)

                AppLog.info("GameIndexViewModel: refresh response $result")
                if (result.isSuccess()) {
                    val categoryResult = result.data?.result
                    AppLog.info("GameIndexViewModel: refresh success result: $categoryResult")
                    if (categoryResult == null) {
                        // A success code with a null body is reported as an error whose message is
                        // null_result.
                        _loadingStatus.postValue(ResponseResult.Error("null_result", result.code, (result as? ResponseResult.Error)?.detailErrorCode))
                        return@launch
                    }

                    // When explicit params were passed, these clears apply to the previous
                    // mOptionParams object, which is replaced below.
                    if (differentGameId) {
                        // 游戏不同，清空一些原有的筛选等
                        mOptionParams.platformId = 0L
                        mOptionParams.platformName = null
                        mOptionParams.pid = 0L
                        mOptionParams.categoryId = 0L
                        mOptionParams.cIdName = null
                        clearFilterAndKeyword()
                    }

                    // The game id comes from the response, not the request, and a non-numeric id
                    // becomes 0.
                    params.gameId = try {
                        categoryResult.gameId?.toLong() ?: 0L
                    } catch (e: Exception) { 0L }
                    params.gameName = categoryResult.gameName

                    if (mOptionParams != params) {
                        mOptionParams = params
                    }
                    val gameItem = SimpleGameItem(
                        categoryResult.gameId,
                        categoryResult.gameName,
                        categoryResult.gameIconUrl
                    )
                    _selectedGame.postValue(gameItem)

                    // The map is built on IO and swapped into categoriesMap on Main, so this path
                    // changes categoriesMap only on the main thread.
                    val map = LinkedHashMap<PlatformInfo, List<GoodsCategoryBean>>()
                    val list = categoryResult.list
                    list?.forEach { data ->
                        val platform = PlatformInfo(data.platformId, data.platformName)
                        // 平台下的分类列表为「推荐分类」+（分类树里面除去推荐分类的）
                        val cate = mutableListOf<GoodsCategoryBean>()
                        // 先插入推荐分类列表
                        data.recommendCategories?.let { recommends ->
                            cate.addAll(recommends)
                        }
                        // 若分类树不为空，则插入分类树数据中除了「推荐分类」外的其他
                        data.categoryTree?.let { categoryTree ->
                            val diffList = categoryTree.filter {
                                // Recommended categories come first, followed by tree entries
                                // whose id is not recommended. For example, recommends [5, 9] and
                                // tree [3, 5, 7] give [5, 9, 3, 7].
                                if (data.recommendCategories != null) {
                                    data.recommendCategories!!.none { c -> c.id == it.id }
                                } else true
                            }
                            cate.addAll(diffList)
                        }
                        map[platform] = cate
                    }
                    AppLog.info("GameIndexViewModel: refresh parseResult map: $map")

                    // 回到主线程更新分类数据并切换平台
                    launch(Dispatchers.Main) {
                        AppLog.info("GameIndexViewModel: refresh loading done")

                        // Cleared so that switchPlatform matches the category from mOptionParams
                        // rather than by the old category's name.
                        selectedCategory = null
                        categoriesMap.clear()
                        categoriesMap.putAll(map)

                        // Computed before the switch. With no requested platform, it checks that
                        // the first platform has a positive id.
                        val platformExists = if (refreshPlatformId > 0L) {
                            categoriesMap.keys.any { it.id.toString() == refreshPlatformId.toString() }
                        } else {
                            (categoriesMap.keys.firstOrNull()?.id ?: 0L) > 0L
                        }

                        if (refreshPlatformId > 0L) {
                            switchPlatform(refreshPlatformId)
                        } else {
                            switchPlatform(0L)
                        }

                        // When the platform is missing, switchPlatform has already posted
                        // platform_not_exist, so Success is posted only when a platform was found.
                        if (platformExists) {
                            _loadingStatus.postValue(ResponseResult.Success(""))
                        }
                    }
                } else {
                    AppLog.warn("GameIndexViewModel: refresh failed ${result.code}-${(result as? ResponseResult.Error)?.detailErrorCode}-${result.message}")

                    _loadingStatus.postValue(ResponseResult.Error(result.message, result.code, (result as? ResponseResult.Error)?.detailErrorCode))
                }
            }
        }
    }

    /**
     * An id of 0 or less means the first key in categoriesMap. If the id is not found,
     * platform_not_exist is posted and the selection is left unchanged.
     */
    private fun switchPlatform(newPlatformId: Long) {
        AppLog.info("GameIndexViewModel: switchPlatform newPlatformId: $newPlatformId")

        // 未指定平台时取第一个平台
        val realNewPlatformId = if (newPlatformId <= 0L) {
            categoriesMap.keys.firstOrNull()?.id ?: 0L
        } else {
            newPlatformId
        }

        if (realNewPlatformId <= 0L) {
            _loadingStatus.postValue(ResponseResult.Error("", "platform_not_exist", ""))
            return
        }

        // Ids are compared through toString, so the comparison works whatever numeric type
        // PlatformInfo.id has.
        val newPlatform = categoriesMap.keys.find { it.id.toString() == realNewPlatformId.toString() }
        AppLog.info("GameIndexViewModel: switchPlatform find platform: $newPlatform")

        if (newPlatform == null) {
            _loadingStatus.postValue(ResponseResult.Error("", "platform_not_exist", ""))
        } else {
            switchPlatform(newPlatform)
        }
    }

    /**
     * Returns true when a category was matched, either by the previous category's name or by the
     * params' id or name, or when the platform has no list. Returns false after falling back to a
     * default category, and that fallback also clears filters and keyword.
     */
    private fun switchPlatform(newPlatform: PlatformInfo): Boolean {
        AppLog.info("GameIndexViewModel: switchPlatform new platform: $newPlatform")

        // 1. 选一个分类，不存在也要切过去清掉一些过滤条件
        val categories = categoriesMap[newPlatform]
        var preFitCategory: GoodsCategoryBean? = null
        var useSamePlatform = true
        if (categories != null) {
            val pre = selectedCategory
            // With no previous selection, it matches by categoryId first and then by cIdName.
            if (pre == null) {
                val categoryId = mOptionParams.categoryId
                val cIdName = mOptionParams.cIdName
                for (category in categories) {
                    if (category.id == categoryId) {
                        preFitCategory = category
                        AppLog.info("GameIndexViewModel: switchPlatform category: pre is null, found by params id $categoryId")
                        break
                    }
                }
                if (preFitCategory == null && !cIdName.isNullOrEmpty()) {
                    for (category in categories) {
                        if (category.name == cIdName) {
                            preFitCategory = category
                            AppLog.info("GameIndexViewModel: switchPlatform category: pre is null, found by params name $cIdName")
                            break
                        }
                    }
                }
            } else {
                for (i in categories.indices) {
                    val category = categories[i]
                    // Categories are matched by name, so a category that has the same name on
                    // another platform stays selected across the switch.
                    if (category.name == pre.name) {
                        preFitCategory = category
                        AppLog.info("GameIndexViewModel: switchPlatform category: found by pre name ${pre.name}")
                        break
                    }
                }
            }
            if (preFitCategory == null) {
                val defaultCategory = categories.firstOrNull()
                // Example: if the first entry's id is 0, the second entry is used. A list with a
                // single non-positive entry gives null, so no category is selected.
                preFitCategory = if (defaultCategory != null && defaultCategory.id > 0) {
                    defaultCategory
                } else {
                    // 第一个分类id无效时取第二个
                    categories.getOrNull(1)
                }
                AppLog.info("GameIndexViewModel: switchPlatform category: not found, using first ${preFitCategory?.name}")
                useSamePlatform = false
            }
        }

        if (!useSamePlatform) {
            // Runs before steps 2 and 3, so the platform and category written afterwards are the
            // last changes made here.
            clearFilterAndKeyword()
        }

        // 2. 修改optionparams
        mOptionParams.platformId = newPlatform.id
        mOptionParams.platformName = newPlatform.name

        // 3. 把分类修改掉，不发通知
        val hasSelectCategoryChanged = if (preFitCategory != null) {
            // noPost is true, so the category event is posted in step 4 after selectedPlatform.
            // This call sets selectedCategory only and does not write mOptionParams.categoryId.
            selectCategory(preFitCategory, "fromuser", null, true)
        } else {
            false
        }

        // 4. 发通知
        _selectedPlatform.postValue(Pair(newPlatform, true))

        if (hasSelectCategoryChanged) {
            _selectedCategoryChanged.postValue(null)
        }

        AppLog.warn("GameIndexViewModel: switchPlatform final new platform: $newPlatform")
        return useSamePlatform
    }

    /**
     * 仅仅修改本地的选择状态
     */
    fun selectCategory(index: Int, from: String) {
        val categories = getCurrentCategoryList()
        // An index at or beyond the list size is ignored.
        if (categories != null && index < categories.size) {
            val category = categories[index]

            selectCategory(category, from, null, false)
        }
    }

    /**
     * Returns true only when the bean is not equal to the current selection. It also tags the
     * bean's statItemName with from. For the same bean, it may swap in the given params and post
     * optionParamsChanged instead.
     */
    private fun selectCategory(category: GoodsCategoryBean, from: String, optionParams: GoodsListParams3? = null, noPost: Boolean = false): Boolean {
        if (category != selectedCategory) {
            if (optionParams != null && mOptionParams != optionParams) {
                mOptionParams = optionParams
            }

            category.statItemName = from
            selectedCategory = category

            // noPost lets switchPlatform post the event after the platform event.
            if (!noPost) {
                _selectedCategoryChanged.postValue(null)
            }

            AppLog.info("GameIndexViewModel: setCurrentCategory category: $category")
            return true
        } else {
            if (optionParams != null && mOptionParams != optionParams) {
                mOptionParams = optionParams
                _optionParamsChanged.postValue(null)

                AppLog.warn("GameIndexViewModel: setCurrentCategory not happened, same category, but updated option params")
            } else {
                AppLog.warn("GameIndexViewModel: setCurrentCategory not happened, same category")
            }

            return false
        }
    }

    /**
     * 根据cid选择当前平台下的分类
     */
    fun selectCategory(cid: Long, from: String, optionParams: GoodsListParams3? = null, notSelectRecommend: Boolean = false) {
        // Without a current platform list, nothing happens and optionParams are not applied.
        val categories = getCurrentCategoryList() ?: return

        // A positive-id selection that already exists is kept. If there is none, the first
        // category with a positive id is chosen.
        if (notSelectRecommend && cid <= 0) {
            // 当前没有选中有效分类时，选第一个id有效的分类
            val firstSelect = selectedCategory
            if (firstSelect == null || firstSelect.id <= 0) {
                for (category in categories) {
                    if (category.id > 0) {
                        selectCategory(category, from, optionParams, false)
                        return
                    }
                }
            }

            return
        }

        // Selects the exact id match. If nothing matches, the selection and the params stay
        // unchanged.
        for (category in categories) {
            if (category.id == cid) {
                selectCategory(category, from, optionParams, false)
                return
            }
        }
    }

    /**
     * 多平台的时候，就是顺时针切换，如果平台没变即表示当前只有一个平台
     */
    fun switchNextPlatform(func: (String) -> Unit): Boolean {
        val platformKeys = ArrayList(categoriesMap.keys)
        if (platformKeys.isEmpty()) {
            return false
        }
        val currentPlatform: PlatformInfo? = selectedPlatform.value?.first
        // Example: with keys [A, B, C] and current C, the last index keeps nextIndex at 0 and A is
        // chosen. A current platform that is not in the list also gives A.
        var nextIndex = 0
        for ((index, platform) in platformKeys.withIndex()) {
            if (platform == currentPlatform) {
                if (index < platformKeys.size - 1) {
                    nextIndex = index + 1
                }
                break
            }
        }
        val newPlatform = platformKeys[nextIndex]
        // The callback receives the target name before the switch, even when the platform does not
        // change.
        func(newPlatform.name.orEmpty())
        // With a single platform the target equals the current one, so false is returned without
        // switching. Otherwise the result is switchPlatform's same-category flag.
        if (newPlatform != currentPlatform) {
            return switchPlatform(newPlatform)
        } else {
            return false
        }
    }

    fun getFavouriteRedStatus() {
        // On failure nothing is posted and the previous value remains.
        viewModelScope.launch(Dispatchers.IO) {
            val result = ResponseConverter.convert(repository.loadNotifyWithoutGoods())
            if (result.isSuccess()) {
                _favouriteRedStatus.postValue(result.data?.result)
            }
        }
    }

    fun initBundle(wrapper: BundleWrapper) {
        // Sets the params without loading anything. A later refresh() with no params uses them.
        mOptionParams = parseBundle(wrapper)
    }

    fun onCommandSearchResult(state: GoodsListAction) {
        _commandSearchState.postValue(state)
    }

    fun updateSelectedPlatformInfo(platformInfo: PlatformInfo) {
        // Unlike the other updates, this uses setValue, so it must be called on the main thread.
        // The false flag marks the platform as set from outside switchPlatform.
        _selectedPlatform.setValue(Pair(platformInfo, false))
    }

}
