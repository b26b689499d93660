/*
 * Builds the data for a game-picking screen and exposes it as LiveData. loadRemoteGames fetches
 * the hot-game platform list in the background, keeps it in platform2HotGameMap and publishes the
 * platform list and a load status. convertData then flattens one platform's games into hot entries
 * followed by letter header rows and their games, and records each letter's start row, game count
 * and order. findCurrentLetter, getLetterPos and the other position helpers read those records, so
 * their answers stay valid only until the next convertData rebuilds them. Each method and custom
 * accessor first checks InstrumentAPI.support for its own id and, when that succeeds, forwards the
 * call to the companion's dispatch and skips its local body.
 */
package com.gallafen.mall.onboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.bean.GameOS
import com.gallafen.mall.onboard.model.GameItem
import com.gallafen.mall.onboard.model.HotGameData
import com.gallafen.mall.onboard.model.PlatformGameDTO
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import logging.Logger3

class SelectGameViewModel : ViewModel() {
    companion object {
        /**
         * Handler consulted by every method and custom accessor; while InstrumentAPI.support
         * reports no handler for an id, the local body runs.
         */
        @Transient
        private var `$surgeonFlag` : ISurgeon? = null;
    }

    /**
     * Shared entry with isAdd set, appended by updateLocalList as the trailing slot; it is built
     * once in init, so every list gets the same instance.
     */
    private val addItem: GameItem

    /**
     * Letter to the index of that letter's header row in the flattened letter list; insertion
     * order matches the server's letter order, which findCurrentLetter relies on.
     */
    private val alphaIndexMap = LinkedHashMap<String, Int>()

    /**
     * Letter to the number of games under it, not counting the header row.
     */
    private val alphaCountMap = LinkedHashMap<String, Int>()

    /**
     * Letters in the order convertData met them; getGameRealPos uses a letter's index here.
     */
    private var letterOrderList = mutableListOf<String>();

    private val _localGamesData = MutableLiveData<List<GameItem>>()
    //选定的游戏个数
    private val _selectGameCount = MutableLiveData<Int>()

    /**
     * loadNetGames posts 0 when platforms arrived, 3 when the success result held no platforms and
     * 1 on any other result.
     */
    private val _loadGameListStatus = MutableLiveData<Int>();

    private val _updateGameItem = MutableLiveData<GameItem>()
    //游戏的入口数据，包括热门推荐以及按字母分组的游戏
    private val _gameEntryData = MutableLiveData<List<TypeEntry<out Any>>>();

    //字母列表
    private val _letterList = MutableLiveData<List<String>>();
    //平台类型
    private val _osLiveData = MutableLiveData<List<GameOS>>();


    /**
     * Read when marking games as selected and when saving; while it is null, saveLocalGames passes
     * null on and games get a null selected flag.
     */
    private var currentLocalGames: List<GameItem>? = null

    init {
        val gameItemTmp = GameItem()
        gameItemTmp.isAdd = true
        gameItemTmp.gameName = "添加"
        addItem = gameItemTmp
    }

    /**
     * Written by loadNetGames only after a non-empty success; convertData does nothing while it is
     * null.
     */
    private var platform2HotGameMap: List<PlatformGameDTO>? = null

    /**
     * Returns the index of the last letter whose start row is at or before pos. With A->0, B->3,
     * C->7: pos 5 stops at C and returns 1, pos 10 runs past all three and returns 2, and pos -1
     * or an empty map gives -1.
     */
    fun findCurrentLetter(pos: Int): Int {
        if (InstrumentAPI.support(`$surgeonFlag`, "918791492")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("918791492", arrayOf(this, pos)) as Int
        } else {
            var count = 0;
            for ((key, value) in alphaIndexMap) {
                if (pos < value) {
                    return count - 1
                }
                count++
            }
            return if (count >= alphaIndexMap.size) count - 1 else count
        }
    }

    /**
     * Unknown letters count as 0 games.
     */
    fun getLetterGameCount(letter: String): Int {
        if (InstrumentAPI.support(`$surgeonFlag`, "-895713490")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("-895713490", arrayOf(this, letter)) as Int
        } else {
            return alphaCountMap[letter] ?: 0
        }
    }

    /**
     * Unknown letters give -1.
     */
    fun getLetterPos(letter: String): Int {
        if (InstrumentAPI.support(`$surgeonFlag`, "-416398281")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("-416398281", arrayOf(this, letter)) as Int
        } else {
            return alphaIndexMap[letter] ?: -1
        }
    }

    /**
     * Offset of pos from the letter's header row; with B starting at 3, pos 5 gives 2. A game
     * without firstChar gives -1.
     */
    fun getPosInModule(gameItem: GameItem, pos: Int): Int {
        if (InstrumentAPI.support(`$surgeonFlag`, "-527842777")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("-527842777", arrayOf(this, gameItem, pos)) as Int
        } else {
            return if (gameItem.firstChar != null) {
                pos - getLetterPos(gameItem.firstChar!!)
            } else -1
        }

    }

    /**
     * Subtracts the letter's place in letterOrderList from pos: with B second (index 1), pos 5
     * gives 4. A letter missing from the list has index -1, so the result is pos + 1.
     */
    fun getGameRealPos(gameItem: GameItem, pos: Int): Int {
        if (InstrumentAPI.support(`$surgeonFlag`, "676059112")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("676059112", arrayOf(this, gameItem, pos)) as Int
        } else {
            return pos - letterOrderList.indexOf(gameItem.firstChar)
        }
    }


    /**
     * Appends a header item (type 1, name set to the letter), then the letter's games after
     * refreshing their selected flags, so headers and games sit in one flat list.
     */
    private fun addCharList(
        gameEntryList: MutableList<GameItem>,
        charStr: String, games: List<GameItem>
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`, "-1271321233")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-1271321233", arrayOf(this, gameEntryList, charStr, games))
            return
        } else {
            val gameItemTmp = GameItem()
            gameItemTmp.type = 1
            gameItemTmp.gameName = charStr
            gameEntryList.add(gameItemTmp)
            updateGamesSelected(games)
            gameEntryList.addAll(games)
        }

    }

    /**
     * Wraps each item with toTypeEntry in order; a null list gives an empty list.
     */
    private fun getEntryList(gameList: List<GameItem>?): List<TypeEntry<Any>> {
        if (InstrumentAPI.support(`$surgeonFlag`, "1752510558")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("1752510558", arrayOf(this, gameList)) as List<TypeEntry<Any>>
        } else {
            val entryList = mutableListOf<TypeEntry<Any>>()
            gameList?.forEach {
                entryList.add(it.toTypeEntry())
            }
            return entryList
        }
    }

    /**
     * One GameOS per platform DTO, copying type as id and name, in the server's order; null gives
     * an empty list.
     */
    private fun loadGameOs(platform2HotGameMap: List<PlatformGameDTO>?): List<GameOS> {
        if (InstrumentAPI.support(`$surgeonFlag`, "-1191887584")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("-1191887584", arrayOf(this, platform2HotGameMap)) as List<GameOS>
        } else {
            val gameOSList = mutableListOf<GameOS>()
            platform2HotGameMap?.forEach {
                var gameOs = GameOS()
                gameOs.osId = it.platformType
                gameOs.osName = it.platformName
                gameOSList.add(gameOs)
            }
            return gameOSList
        }

    }


    // 更新选择的游戏状态
    private fun updateGamesSelected(games: List<GameItem>) {
        if (InstrumentAPI.support(`$surgeonFlag`, "-1388894570")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-1388894570", arrayOf(this, games))
        } else {
            for (item in games) {
                // contains compares by GameItem's equals, so selection depends on how GameItem
                // defines equality.
                item.selected = currentLocalGames?.contains(item)
            }
        }

    }

    /**
     * Posts the real count, then the list shown: null or empty gives just addItem with count 0, 3
     * games give 4 entries ending in addItem, and 5 or more get no addItem.
     */
    private fun updateLocalList(localGames: List<GameItem>?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "348515657")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("348515657", arrayOf(this, localGames))
        } else {
            val gameLocalList = mutableListOf<GameItem>()
            _selectGameCount.value = localGames?.size ?: 0
            if (localGames == null || localGames.isEmpty()) {
                gameLocalList.add(addItem)
            } else {
                gameLocalList.addAll(localGames)
                if (gameLocalList.size < 5) {
                    gameLocalList.add(addItem)
                }
            }
            // setValue, so this must run on the main thread.
            _localGamesData.value = gameLocalList
        }
    }

    /**
     * 根据传入的个数，加载相应个数的推荐游戏
     */
    fun loadRemoteGames(recommendGameSize: Int = 12) {
        if (InstrumentAPI.support(`$surgeonFlag`, "1699289248")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("1699289248", arrayOf(this, recommendGameSize))
        } else {
            // The fetch only starts here; the entry list is cleared and hotGameSize reset right
            // away, before any result comes back.
            loadNetGames(recommendGameSize)
            _gameEntryData.value = arrayListOf<TypeEntry<Any>>()
            hotGameSize = 0;
        }
    }

    /**
     * Converts the current picks with toSimpleGameItem and returns whatever
     * SelectedGameManager.replaceSelectedGames reports.
     */
    fun saveLocalGames(): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "-966174205")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("-966174205", arrayOf(this)) as Boolean
        } else {
            val tmp = currentLocalGames?.map {
                it.toSimpleGameItem()
            }
            return SelectedGameManager.replaceSelectedGames(tmp)
        }
    }

    private fun loadNetGames (recommendGameSize : Int = 12) {
        if (InstrumentAPI.support(`$surgeonFlag`, "165379291")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("165379291", arrayOf(this, recommendGameSize))
        } else {
            // Runs on Dispatchers.Default, hence postValue for every LiveData write below.
            viewModelScope.launch(Dispatchers.Default) {
                val responseResult = ResponseConverter.convert(GameRecommendApi.fetchHotGames(recommendGameSize))
                if (responseResult is ResponseResult.Success) {
                    if (responseResult.data?.result?.platformGameList.isNullOrEmpty()) {
                        _loadGameListStatus.postValue(3)
                    } else {
                        // The result is cast to DiabloDataResult of HotGameData to read the
                        // platform list stored for convertData.
                        platform2HotGameMap =
                            (responseResult.data as DiabloDataResult<HotGameData>?)?.result?.platformGameList
                        _osLiveData.postValue(loadGameOs(platform2HotGameMap))
                        _loadGameListStatus.postValue(0)
                    }
                } else {
                    _loadGameListStatus.postValue(1)
                }
            }
        }
    }

    /**
     * 按平台名称转换数据
     */
    fun convertData(platform: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "-422702683")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-422702683", arrayOf(this, platform))
        } else {
            // Launched without a dispatcher, so it runs on the ViewModel scope's default
            // dispatcher; results still go out through postValue.
            viewModelScope.launch {
                var gameEntryList = mutableListOf<TypeEntry<Any>>()
                val onBoardResponseDTO =
                    platform2HotGameMap?.reversed()?.firstOrNull {
                        it.platformName == platform
                    }
                Logger3.log("On_Board, onBoardResult:" + onBoardResponseDTO?.platformType);
                if (onBoardResponseDTO != null) {
                    // The three letter records are cleared before rebuilding so rows from a
                    // previously chosen platform cannot linger.
                    letterOrderList.clear();
                    alphaCountMap.clear()
                    alphaIndexMap.clear()
                    var allGameList = mutableListOf<GameItem>()
                    var charList = mutableListOf<String>();
                    onBoardResponseDTO.charGameList?.forEach {
                        charList.add(it.firstChar)
                        alphaCountMap[it.firstChar] = it.games.size;
                        // Recorded before addCharList appends, so it points at the header row: A
                        // with 2 games takes rows 0 to 2, so B gets 3.
                        alphaIndexMap[it.firstChar] = allGameList.size;
                        letterOrderList.add(it.firstChar)
                        it.games.forEach { gameEntry ->
                            gameEntry.firstChar = it.firstChar;
                        }
                        addCharList(allGameList, it.firstChar, it.games)
                    }
                    gameEntryList.addAll(getEntryList(allGameList))
                    _letterList.postValue(charList)
                    //热门推荐
                    val hotGameTypeList = mutableListOf<TypeEntry<Any>>()
                    onBoardResponseDTO.hotGameList?.forEach {
                        hotGameTypeList.add(it.toGameItem().toTypeEntry())
                    }
                    // Hot entries are placed before the letter rows, so letter row 0 sits at index
                    // hotGameSize of the posted list.
                    hotGameSize = hotGameTypeList.size
                    hotGameTypeList.addAll(gameEntryList)
                    _gameEntryData.postValue(hotGameTypeList)
                }
            }
        }
    }

    /**
     * Plain stored reporter; the accessors only add the dispatch check.
     */
    internal var statClient: OnboardStatReporter? = null
        get() {
            if (InstrumentAPI.support(`$surgeonFlag`, "2012688323")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`("2012688323", arrayOf(this)) as OnboardStatReporter?
            } else {
                return field
            }
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`, "-487358087")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("-487358087", arrayOf(this, value))
            } else {
                field = value
            }
        }

    /**
     * Each public LiveData getter hands out its private MutableLiveData typed as read-only.
     */
    val gameEntryData: LiveData<List<TypeEntry<out Any>>>
        get() {
            if (InstrumentAPI.support(`$surgeonFlag`, "1755257198")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`("1755257198", arrayOf(this)) as LiveData<List<TypeEntry<out Any>>>
            } else {
                return _gameEntryData
            }
        }

    val letterList: LiveData<List<String>>
        get() {
            if (InstrumentAPI.support(`$surgeonFlag`, "187810670")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`("187810670", arrayOf(this)) as LiveData<List<String>>
            } else {
                return _letterList
            }
        }

    val loadStatus: LiveData<Int>
        get() {
            if (InstrumentAPI.support(`$surgeonFlag`, "2088172122")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`("2088172122", arrayOf(this)) as LiveData<Int>
            } else {
                return _loadGameListStatus
            }
        }
    val localGamesData: LiveData<List<GameItem>>
        get() {
            if (InstrumentAPI.support(`$surgeonFlag`, "-1172126606")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`("-1172126606", arrayOf(this)) as LiveData<List<GameItem>>
            } else {
                return _localGamesData
            }
        }

    val osLiveData: LiveData<List<GameOS>>
        get() {
            if (InstrumentAPI.support(`$surgeonFlag`, "-2022694440")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`("-2022694440", arrayOf(this)) as LiveData<List<GameOS>>
            } else {
                return _osLiveData
            }
        }

    val selectGameCount: LiveData<Int>
        get() {
            if (InstrumentAPI.support(`$surgeonFlag`, "971447959")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`("971447959", arrayOf(this)) as LiveData<Int>
            } else {
                return _selectGameCount
            }
        }

    val updateGameItem: LiveData<GameItem>
        get() {
            if (InstrumentAPI.support(`$surgeonFlag`, "1115840388")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`("1115840388", arrayOf(this)) as LiveData<GameItem>
            } else {
                return _updateGameItem
            }
        }

    //热门推荐的个数
    var hotGameSize: Int = 0
        get() {
            if (InstrumentAPI.support(`$surgeonFlag`, "-1969164101")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`("-1969164101", arrayOf(this)) as Int
            } else {
                return field
            }
        }
        set(value) {
            // Reset to 0 by loadRemoteGames and set to the hot entry count by convertData.
            if (InstrumentAPI.support(`$surgeonFlag`, "5518511")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("5518511", arrayOf(this, value))
            } else {
                field = value
            }
        }

    private var isEdit = false;

    /**
     * Plain stored flag behind the dispatch check; nothing in this class reads it.
     */
    var isGameClicked = false
        get() {
            if (InstrumentAPI.support(`$surgeonFlag`, "-495315759")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`("-495315759", arrayOf(this)) as Boolean
            } else {
                return field
            }
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`, "1535833941")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("1535833941", arrayOf(this, value))
            } else {
                field = value
            }
        }

}
