/*
 * Turns a home-page configuration into the observable state a home screen renders: section
 * entries, atmosphere, shortcuts, search bar and per-platform game lists. The config comes from
 * three sources. loadCacheData reads the stored copy or a bundled default, and loadMainData
 * fetches it over the network and stores it for later launches. Both sources go through
 * parseMainConfig. It publishes the LiveData and refills gameListMap and hotGameList, which
 * getDistinctGameList and getGameOs read later, so those two return empty results until a config
 * has been parsed.
 */
package com.gallafen.mall.main3.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.parser.Feature
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.bean.GameOS
import com.gallafen.mall.main3.bean.GameArea
import com.gallafen.mall.main3.bean.GameBean
import com.gallafen.mall.main3.bean.HomeAtmosphere
import com.gallafen.mall.main3.bean.ItemBean
import com.gallafen.mall.main3.bean.MainConfig
import com.gallafen.mall.main3.bean.SearchBar
import com.gallafen.mall.main3.bean.Shortcut
import com.gallafen.mall.onboard.api.IOnBoardService
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.arch.library.base.util.StorageUtils

import app.GlobalContext
import log.Logger3
import app.home.HomeStatReporter
import thread.ThreadUtils
import config.SharePlatform
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.main3.api.MainAPI
import request.RequestParams2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainViewModel3 : ViewModel() {
    private val _loadHomeStatus = MutableLiveData<String>()
    val loadHomeStatus = _loadHomeStatus as LiveData<String>
    /**
     * Set only after a successful network load, and checked by loadCacheData to skip the cache
     * once fresh data exists.
     */
    private var _mainData = MutableLiveData<MainConfig>()

    private var _mainEntryData = MutableLiveData<List<TypeEntry<*>>>()
    val mainEntryData = _mainEntryData

    private var _atmosphereData = MutableLiveData<HomeAtmosphere>()
    val atmosphere = _atmosphereData as LiveData<HomeAtmosphere>

    private var _shortCutData = MutableLiveData<List<Shortcut>>()
    val shortcutData = _shortCutData as LiveData<List<Shortcut>>

    /**
     * Recommended games from the config's game area, replaced on every parse. getHotGameList
     * changes these beans in place.
     */
    private val hotGameList = ArrayList<GameBean>()

    /**
     * Maps each platform key to its games. It keeps the config's key order, which getGameOs uses
     * as the tab order.
     */
    private val gameListMap = LinkedHashMap<String, List<GameBean>>()

    private val _searchBarData = MutableLiveData<SearchBar>()
    val searchBarData = _searchBarData as LiveData<SearchBar>

    /**
     * Puts the user's own selected games first, tagged history, then fills with recommended games
     * until nine entries exist. It then always appends a "更多游戏" search entry. The cap does not
     * trim history, so more than nine selections all stay. Example: 3 history games and 10
     * recommended, one of them shared, give 9 games plus the search entry.
     */
    private fun getHotGameList(): List<GameBean> {
        // Keyed by gameId, so a game selected by the user and also recommended appears once,
        // keeping its history slot.
        val list = LinkedHashMap<String?, GameBean>()
        ServiceLocator.getService(IOnBoardService::class.java).getUserSelectedGames()?.let { it ->
            it.forEach {
                val gameBean = GameBean.fromSimpleGameItem(it)
                gameBean.itemType = "history"
                list[gameBean.gameId] = gameBean
            }
        }

        hotGameList.forEach {
            // This checks the size before each item, so once nine entries exist every remaining
            // recommendation is skipped.
            if (list.size >= MAX_GAME_SIZE) {
                return@forEach
            } else {
                // This runs before the duplicate check, so a recommended bean that duplicates a
                // history game is still retagged.
                it.itemType = "recommend"
                //taskId为空时兜底补上
                if (it.taskId == null) {
                    it.taskId = HomeStatReporter.getCachedTag();
                }
                if (list.containsKey(it.gameId)) {
                    return@forEach
                } else {
                    list[it.gameId] = it
                }
            }
        }
        val searchMoreGameBean = GameBean()
        searchMoreGameBean.gameName = "更多游戏"
        searchMoreGameBean.itemType = "search_more_game"
        // Keyed by its label rather than a gameId, so it cannot collide with a game and always
        // lands last.
        list["更多游戏"] = searchMoreGameBean
        return list.values.toList()
    }

    /**
     * Must run on the main thread because it assigns LiveData values directly. Sections are added
     * in a fixed order, each wrapped in a TypeEntry with its view-type code. Absent sections are
     * simply left out.
     */
    private fun parseMainConfig(mainConfig: MainConfig?, fromCache: Boolean) {
        // Stops a late cache load from overwriting entries that a network result has already
        // published.
        if (fromCache && _mainEntryData.value != null) {
            Logger3.w("$TAG parseMainConfig: ignore cache!!!")
            return
        }
        val items = ArrayList<TypeEntry<*>>()
        mainConfig?.announce?.run {
            val announce = ArrayList<ItemBean>()
            announce.addAll(this)
            items.add(TypeEntry(announce, 5))
        }

        mainConfig?.bannerList?.run {
            items.add(TypeEntry(ArrayList(this), 11))
        }

        mainConfig?.gameArea?.run {
            gameListMap.clear()
            gameListMap.putAll(this.platform2HotGameMap ?: emptyMap())
            this@MainViewModel3.hotGameList.clear()
            this.hotGameList?.let { this@MainViewModel3.hotGameList.addAll(it) }
            // The game-area entry carries no data. Its lists are read through getDistinctGameList
            // and getGameOs from the maps filled just above.
            items.add(TypeEntry<GameArea>(null, 2))
        }

        mainConfig?.kingKongList?.run {
            val itemBeans = ArrayList<ItemBean>()
            itemBeans.addAll(this)
            items.add(TypeEntry(itemBeans, 1))
        }

        mainConfig?.serviceArea?.run {
            items.add(TypeEntry(this, 6))
        }

        mainConfig?.securityArea?.run {
            items.add(TypeEntry(this, 7))
        }

        mainConfig?.securityCard?.run {
            items.add(TypeEntry(this, 20))
        }

        mainConfig?.partners?.run {
            items.add(TypeEntry(this, 21))
        }

        Logger3.i("$TAG parseConfig : $items")
        _mainEntryData.value = items
        // These fields are assigned even when null, so a config missing them clears what observers
        // previously received.
        _atmosphereData.value = mainConfig?.atmosphere
        _shortCutData.value = mainConfig?.shortcutList
        _searchBarData.value = mainConfig?.searchBar
    }

    /**
     * For a platform key, a list of fewer than nine games is returned unchanged. Nine or more are
     * cut to the first nine and get a search entry appended: 12 games give 9 plus "更多游戏", and
     * exactly 9 also gain the entry. An unknown key gives an empty list.
     */
    fun getDistinctGameList(osKey: String): List<GameBean> {
        return if (osKey == "热门") {
            getHotGameList()
        } else {
            gameListMap[osKey].let {
                val list =
                    if (it == null || it.size < MAX_GAME_SIZE) {
                        it
                    } else {
                        // 0..8 is inclusive, so this keeps nine items.
                        it.slice(0..8).toMutableList().apply {
                            val searchMoreGameBean = GameBean()
                            searchMoreGameBean.gameName = "更多游戏"
                            searchMoreGameBean.itemType = "search_more_game"
                            add(searchMoreGameBean)
                        }.toList()
                    }
                list ?: emptyList()
            }
        }
    }

    /**
     * Builds one tab per platform key in map order. The id is always 0, so tabs are told apart
     * only by name.
     */
    fun getGameOs(): List<GameOS> {
        return ArrayList<GameOS>().apply {
            gameListMap.entries.forEach {
                val os = GameOS()
                os.osId = 0
                os.osName = it.key
                this@apply.add(os)
            }
        }
    }

    /**
     * Falls back step by step: the current storage key, then an older key, then a raw resource
     * bundled with the app. Parse errors are logged and treated as a missing cache. If every
     * source yields nothing, no state is published.
     */
    fun loadCacheData() {
        if (_mainData.value != null) {
            return
        }
        var config: MainConfig? = null
        val storage = GlobalContext.getInstance().storage
        try {
            if (storage.contains("main3_config_cache_new")) {
                config =
                    JsonUtils.parseBean(
                        GlobalContext.getInstance().storage.get("main3_config_cache_new", null),
                        MainConfig::class.java
                    )
                Logger3.i("$TAG loadFromNewCache result: $config")
            } else if (storage.contains("main3_config_cache_update_vi")) {
                // The older format stored a whole response object, with the config nested under
                // its "result" field.
                val jsonObject =
                    JSON.parseObject(
                        GlobalContext.getInstance().storage.get(
                            "main3_config_cache_update_vi",
                            null
                        ), Feature.OrderedField
                    )
                config =
                    JsonUtils.parseBean(jsonObject?.getString("result"), MainConfig::class.java)
                Logger3.i("$TAG loadFromOldCache result: $config")
            }
        } catch (e: Exception) {
            Logger3.w(e)
            Logger3.i("$TAG loadFromCache Error: " + e.message)
        }
        if (config == null) {
            Logger3.i("$TAG MainViewModel loadCacheData() cache is null, try to use default")
            config = try {
                val result =
                    JsonUtils.parseBean(
                        StorageUtils.readRawResource(
                            GlobalContext.getInstance().application,
                            SharePlatform.defaultConfigRes
                        ),
                        MainConfig::class.java
                    )
                if (result != null) {
                    Logger3.i("$TAG loadFromDefault result : $result")
                }
                result
            } catch (e: Exception) {
                Logger3.i("$TAG loadFromDefault Error: " + e.message)
                null
            }
        }
        if (config == null) {
            Logger3.i("$TAG Finally fail")
            return
        }
        val data = config
        // Reading happens on the calling thread, but publishing is moved to the main thread
        // because parseMainConfig sets values directly.
        viewModelScope.launch(Dispatchers.Main) {
            parseMainConfig(data, true)
        }

    }

    /**
     * The call reports "loading_finish" on success. It reports "loading_fail" on any non-success
     * response or when the result is null.
     */
    fun loadMainData() {
        viewModelScope.launch {
            when (val result = ResponseConverter.convert(MtopServiceFactory.create(MainAPI::class.java).getHomeConfig(RequestParams2.builder().build()))) {
                is ResponseResult.Success -> {
                    val mainResponse: DiabloDataResult<MainConfig?>? =
                        result.data
                    val config = mainResponse?.result
                    if (config == null) {
                        _loadHomeStatus.value = "loading_fail"
                        return@launch
                    }
                    Logger3.i("$TAG loadFromNet: $config")
                    // postValue is asynchronous, so loadCacheData may not see this at once. The
                    // fromCache guard in parseMainConfig covers that window.
                    _mainData.postValue(config)
                    // The write to storage runs in a child coroutine on IO, so parsing and the
                    // status update do not wait for it.
                    launch(Dispatchers.IO) {
                        GlobalContext.getInstance().storage.run {
                            this.put(
                                "main3_config_cache_new",
                                JsonUtils.serialize(config)
                            )
                            if (this.contains(
                                    "main3_config_cache_update_vi"
                                )
                            ) {
                                // Dropping the old key makes later cache loads use the new format
                                // only.
                                this.remove("main3_config_cache_update_vi")
                            }
                        }
                    }

                    // fromCache is false, so this always replaces whatever the cache published
                    // earlier.
                    parseMainConfig(config, false)
                    _loadHomeStatus.value = "loading_finish"
                }

                else -> {
                    _loadHomeStatus.value = "loading_fail"
                }
            }
        }
    }

    companion object {
        const val TAG = "main3: "
        /**
         * The maximum number of games a list holds before the "更多游戏" entry.
         */
        private const val MAX_GAME_SIZE = 9
    }

}
