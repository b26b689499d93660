/*
 * Runs a favorites screen with two paged lists that support multi-select: favorited goods and
 * followed shops. Each list is a SelectOperateManage whose callbacks request a page from
 * FavoriteRepository, turn the response into items and wrap them in PaginationData. A LiveData
 * holding the current manager is swapped by changeTab, and the select count, manage visibility,
 * enable state and select-all state all follow that manager. Removals post the removed items and
 * the response to one LiveData, which clears loading, drops the items and may signal a refresh.
 * Tab counts, reloaded on each first page, decide which tabs show, and a stored fatigue record
 * gates the Wx bind tip.
 */
package com.gallafen.mall.favorite

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.gallafen.base.common.ToastUtils
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.favorite.model.BannerInfoDTO
import com.gallafen.mall.favorite.model.FavGoodsItem
import com.gallafen.mall.favorite.model.FavGoodsResult
import com.gallafen.mall.favorite.model.FavListResult
import com.gallafen.mall.favorite.model.FavTabBean
import com.gallafen.mall.favorite.model.FavTabNumResult
import com.gallafen.mall.favorite.model.ShopListBean
import com.gallafen.mall.favorite.model.WxTipsFatigueDTO
import com.gallafen.mall.goods.api.bean.FavGoodsInfo
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.gallafen.mall.pagination.PaginationData
import com.gallafen.mall.recyclerview.select.SelectCallback2
import com.gallafen.mall.recyclerview.select.SelectOperateManage
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.library.base.util.DateUtils
import com.r2.diablo.arch.library.base.util.JsonUtils
import app.GlobalContext
import response.ApiResponse
import kotlinx.coroutines.launch

class MyFavoriteViewModel : ViewModel() {
    private val repository = FavoriteRepository()

    //关注商家和商品都用到的可多选
    val goodsOperateManage =  SelectOperateManage<FavListResult<FavGoodsResult?>?, IGoodsListBean>(viewModelScope, object : SelectCallback2<FavListResult<FavGoodsResult?>?, IGoodsListBean> {
        // 提供分页实体
        override suspend fun mapToPaginationData(loadPage: Int, list: List<IGoodsListBean>, data: DiabloDataResult<FavListResult<FavGoodsResult?>?>?): PaginationData<IGoodsListBean> {
            // On a first-page load the repository's markSeen is called and the tab counts are
            // reloaded, so the tab badges follow a refresh of the goods list.
            if (loadPage == 1) {
                repository.markSeen()
                loadTabNum()
            }
            // A null response, result or hasNext is treated as the last page.
            val hasNext = data?.result?.hasNext ?: false
            return PaginationData<IGoodsListBean>(page = loadPage, hasNextPage = hasNext, contents = list)
        }

        // 接口数据转换为列表数据
        override suspend fun convertToList(data: DiabloDataResult<FavListResult<FavGoodsResult?>?>?): List<IGoodsListBean> {
            // A null response or list yields an empty page instead of an error.
            val list = data?.result?.list ?: return emptyList()
            val goodsItems = mutableListOf<FavGoodsItem>()
            list.filterNotNull()
                .forEach {
                    val favGoodsInfo = FavGoodsInfo(
                        it.id,
                        it.uid,
                        it.ctime,
                        it.goodsId,
                        it.gmtCreate,
                        it.seenStatus,
                        it.bargainType,
                        it.goodsStatus,
                        it.bargainPrice,
                        it.currentPrice,
                        it.exposureTime,
                        it.favoritePrice,
                        it.favoriteCount
                    )
                    // When goods is null, an empty GoodsListBean stands in, so every non-null
                    // entry still becomes an item. The FavGoodsInfo is attached so requestPage can
                    // later read its id from the last item.
                    val goodsBean = (it.goods?:GoodsListBean()).apply {
                        this.favGoodsInfo = favGoodsInfo
                    }
                    // The selected and selectEnable flags are read from it.goods, so an item built
                    // on the empty fallback starts unselected and not selectable.
                    goodsItems.add(
                        FavGoodsItem(
                            goodsBean,
                            favGoodsInfo,
                            it.goods?.isSelected ?: false,
                            it.goods?.selectEnable ?: false
                        )
                    )
                }
            return goodsItems
        }

        // 分页数据获取
        override suspend fun requestPage(
            loadPage: Int,
            lastItem: IGoodsListBean?
        ): ApiResponse<DiabloDataResult<FavListResult<FavGoodsResult?>?>?> {
            // Paging is by cursor: loadPage is ignored and the favorite id of the last loaded item
            // is sent. A null lastItem sends null.
            return repository.loadGoodsList(lastItem?.favGoodsInfo?.id)
        }
    })
    val shopOperateManage = SelectOperateManage<FavListResult<ShopListBean?>?, ShopListBean>(viewModelScope, object : SelectCallback2<FavListResult<ShopListBean?>?, ShopListBean> {
        // 提供分页实体
        override suspend fun mapToPaginationData(loadPage: Int, list: List<ShopListBean>, data: DiabloDataResult<FavListResult<ShopListBean?>?>?): PaginationData<ShopListBean> {
            val hasNext = data?.result?.hasNext ?: false
            val paginationData =
                PaginationData<ShopListBean>(page = loadPage, hasNextPage = hasNext, contents = list)
            // The cursor only moves when another page exists and this page has items, so an empty
            // or final page leaves it where it was.
            if (paginationData.hasNextPage && list.isNotEmpty()) {
                lastShopFavoriteId = list.lastOrNull()?.shopFavoriteId
            }
            return paginationData
        }

        // The shop cursor, written by mapToPaginationData and read by requestPage. Unlike the
        // goods list, the shop request takes its cursor from this field and not from lastItem.
        private var lastShopFavoriteId: Long? = null

        // 接口数据转换为列表数据
        override suspend fun convertToList(data: DiabloDataResult<FavListResult<ShopListBean?>?>?): List<ShopListBean> {
            val list = mutableListOf<ShopListBean>()
            // Null entries are skipped.
            data?.result?.list?.forEach {
                it?.run { list.add(it) }
            }
            return list
        }

        // 分页数据获取
        override suspend fun requestPage(
            loadPage: Int,
            lastItem: ShopListBean?
        ): ApiResponse<DiabloDataResult<FavListResult<ShopListBean?>?>?> {
            // A first-page load clears the cursor so a refresh starts from the beginning, and it
            // also reloads the tab counts.
            if (loadPage == 1) {
                lastShopFavoriteId = null
                loadTabNum()
            }
            return repository.loadShopList(lastShopFavoriteId)
        }
    })

    private val _bannerInfoLiveData =
        MutableLiveData<ApiResponse<DiabloDataResult<BannerInfoDTO>>>()
    val bannerInfoLiveData: LiveData<ApiResponse<DiabloDataResult<BannerInfoDTO>>> = _bannerInfoLiveData

    /**
     * Valid tab indices: 0 is goods and 1 is shops.
     */
    private val _tabSet = setOf(0, 1)

    /**
     * Holds the latest tab-count result. It stays null until a loadTabNum call succeeds.
     */
    private val _tabNum = MutableLiveData<FavTabNumResult?>(null)

    /**
     * The loading flag. It is set true before remove requests and set false whenever _removeLive
     * emits, but only while loadingLiveData has an active observer, because a MediatorLiveData
     * only listens to its sources then.
     */
    private val _loadingLive: MediatorLiveData<Boolean> by lazy { MediatorLiveData<Boolean>() }

    // 删除后的响应对象
    private val _removeLive by lazy {
        // Pairs the items to drop locally with the remove response. Because it is a source of
        // _loadingLive, every posted result ends loading, whether the request succeeded or failed.
        MutableLiveData<
                Pair<
                        List<Any?>,
                        ApiResponse<DiabloDataResult<Boolean>>
                        >>().apply {
            _loadingLive.addSource(this) {
                _loadingLive.value = false
            }
        }
    }

    /**
     * When exactly one tab is enabled, the selection is forced to it. For example,
     * favorListTabShow=1 and focusListTabShow=0 call changeTab(0). A null tabNum forces nothing
     * and maps to an empty tab list.
     */
    val favTabData = _tabNum.switchMap { tabNum ->
        if (1 == tabNum?.favorListTabShow && 1 != tabNum?.focusListTabShow) {
            changeTab(0)
        } else if (1 != tabNum?.favorListTabShow && 1 == tabNum?.focusListTabShow) {
            changeTab(1)
        }
        // The labels end in a separator so the count can follow them. When both flags are 1 the
        // list holds both tabs, goods first.
        MutableLiveData(tabNum).map {
            if (it?.favorListTabShow == 1 && it?.focusListTabShow == 1) {
                listOf(
                    FavTabBean(0, "收藏商品 · ", it.goodsFavoriteCount),
                    FavTabBean(1, "关注商家 · ", it.shopFavoriteCount)
                )
            } else if (it?.favorListTabShow == 1) {
                listOf(
                    FavTabBean(0, "收藏商品 · ", it.goodsFavoriteCount)
                )
            } else if (it?.focusListTabShow == 1) {
                listOf(
                    FavTabBean(1, "关注商家 · ", it.shopFavoriteCount)
                )
            } else {
                listOf()
            }
        }
    }
    /**
     * Starts on the goods manager, which matches currSelectTab = 0.
     */
    private val _currOperateManage = MutableLiveData<
            SelectOperateManage<*,*>>().apply {
                value = goodsOperateManage
            }

    /**
     * Manage is shown when loading has gone past page 1 or the current page has contents. An empty
     * first page gives false.
     */
    val isShowManage = _currOperateManage.switchMap {
        it.responseLiveData
    }.map {
        (it.data?.page ?: 0) > 1 || !it.data?.contents.isNullOrEmpty()
    }

    val selectCountLiveData = _currOperateManage.switchMap {
        it.itemsLiveData
    }.map {
        // The list is read again from the current manager. Only items that are both selected and
        // selectEnable are counted, and the result is null when there is no list.
        val itemList = _currOperateManage.value?.itemsLiveData?.value
        itemList?.count {
            it.isSelected && it.selectEnable
        }
    }

    val selectChangeEnable = _currOperateManage.switchMap {
        it.enableLiveData
    }

    /**
     * Only when isSuccess holds and the result is true are the posted items removed from the
     * manager that is current when the response arrives. Otherwise the list is left alone, but the
     * response is still passed on.
     */
    val removeLiveItemData = _removeLive.map {
        it.second
    }.map {
        if (it.isSuccess && it.data?.result == true){
            val itemsLive = _currOperateManage.value
            itemsLive?.removeItems(_removeLive.value?.first)
        }
        it
    }

    /**
     * This runs after the removal above, so the size is taken after the drop. For example, 12
     * items left, below pageSize 15, with hasNextPage true gives true, so the screen can load
     * more.
     */
    val needRefreshLive = removeLiveItemData.map {
        val currentItemsSize = _currOperateManage.value?.itemsLiveData?.value?.size ?: 0
        val paginationData = _currOperateManage.value?.responseLiveData?.value?.data
        if (it.isSuccess && currentItemsSize < pageSize && paginationData?.hasNextPage == true) {
            true
        } else {
            false
        }
    }

    val batchSelectLive = _currOperateManage.switchMap {
        it.allSelectedState
    }

    /**
     * Any tab other than 1 selects the goods manager.
     */
    private fun refreshCurrOperateManage(tab: Int) {
        _currOperateManage.value = if (tab == 1) {
            shopOperateManage
        } else {
            goodsOperateManage
        }
    }

    fun batchSelect() {
        // Toggles: a null state counts as not all selected, so the first call selects everything.
        val isAllSelected = _currOperateManage.value?.allSelectedState?.value == true
        _currOperateManage.value?.setAllSelected(!isAllSelected)
    }

    init {
        // The banner is loaded once for each ViewModel, and the response is posted whether it
        // succeeded or not.
        viewModelScope.launch {
            _bannerInfoLiveData.postValue(repository.loadBannerInfo())
        }
    }

    var currSelectTab: Int = 0
    fun changeTab(selectTab: Int) {
        // An unknown tab resets currSelectTab to 0 and shows goods, because
        // refreshCurrOperateManage maps every value other than 1 to goods. Selection mode is not
        // turned off in this path.
        if (selectTab !in _tabSet) {
            currSelectTab = 0
            refreshCurrOperateManage(selectTab)
            return
        }
        // Selection mode is turned off before the switch, because selectEnableChange acts on the
        // current manager, which is still the old tab's.
        if (selectTab != currSelectTab) {
            if (_currOperateManage.value?.enableLiveData?.value == true) {
                selectEnableChange(false)
            }
        }
        currSelectTab = selectTab
        refreshCurrOperateManage(selectTab)
    }

    /**
     * Returns whether the tip should show. When it returns true, it also stores one more showing
     * for today.
     */
    fun checkVisibilityWxBindTips(): Boolean {
        val fatigue =
            JSON.parseObject(
                GlobalContext.instance.storage.get("favorite_wx_bind_tips", null),
                WxTipsFatigueDTO::class.java
            )
        // With no stored record, this is the first showing: the count is 1 for today.
        val storageFatigue = if (fatigue == null) {
            WxTipsFatigueDTO().apply {
                //第一次出现
                this.toadyTime = 1
                this.today = DateUtils.formatTime(System.currentTimeMillis(), DateUtils.isoDateFormat)
            }
        } else {

            // If either check on the stored record fails, false is returned and the record is left
            // as it was.
            if (!fatigue.checkUnUserCloseTips()) {
                return false
            }

            //不满足今天显示的疲劳度
            if (!fatigue.checkUserTodayShow()) {
                return false
            }

            //计算今天已显示的次数
            val currentDay = if (fatigue.today == DateUtils.formatTime(System.currentTimeMillis(), DateUtils.isoDateFormat)) {
                //今天已出现过
                (fatigue.toadyTime ?: 0) + 1
            } else {
                //今天第一次加载状态
                1
            }
            fatigue.apply {
                this.toadyTime = currentDay
                this.today =  DateUtils.formatTime(System.currentTimeMillis(), DateUtils.isoDateFormat)
            }
        }
        // storageFatigue is the same object as the updated fatigue, because apply returns its
        // receiver.
        GlobalContext.instance.storage.put("favorite_wx_bind_tips", JsonUtils.toJsonString(storageFatigue))
        return true
    }

    fun closeWxBindTips() {
        // Closing replaces the whole record with one holding only closeDay, so the stored day and
        // count are dropped.
        GlobalContext.instance.storage.put("favorite_wx_bind_tips", JsonUtils.toJsonString(WxTipsFatigueDTO().apply {
            closeDay = System.currentTimeMillis()
        }))
    }

    fun removeFavItemById(item: Any?, id: Long?) {
        // A null id sends no request and leaves loading unchanged.
        if (id == null) {
            return
        }
        _loadingLive.value = true
        val requestFlow = listOf(id)
        viewModelScope.launch {
            // The endpoint is chosen by the tab that is current when the request starts.
            val result = if (currSelectTab == 0) {
                repository.removeGoods(requestFlow)
            } else {
                repository.removeShops(requestFlow)
            }
            // A null item gives an empty list, so nothing is dropped locally even when the request
            // succeeds.
            _removeLive.postValue(listOfNotNull(item) to result)
        }
    }

    //加载当前Tab数量
    fun loadTabNum() {
        viewModelScope.launch {
            // Failed responses are ignored, and the tab counts keep their last value.
            val result = ResponseConverter.convert(repository.loadTabNum())
            if (result is ResponseResult.Success) {
                _tabNum.postValue(result.data?.result)
            }
        }
    }

    //获取加载状态
    fun loadingLiveData(): LiveData<Boolean> = _loadingLive

    fun removeAllSelectFavItem() {
        viewModelScope.launch {
            val responseData: ApiResponse<DiabloDataResult<Boolean>>
            val showRemoveItems: List<Any?>?
            if (currSelectTab == 0) {
                // With everything selected, goods uses clearAllGoods for the whole favorite list
                // and reports every loaded item as removed. The shop branch always removes by
                // selection.
                if (goodsOperateManage.allSelectedState.value == true) {
                    showRemoveItems = goodsOperateManage.itemsLiveData.value
                    if (showRemoveItems.isNullOrEmpty()) {
                        ToastUtils.showToastMessage("请选择要删除的商品")
                        return@launch
                    }
                    // Loading is only set after the empty check, so an early return never leaves
                    // it stuck at true.
                    _loadingLive.value = true
                    responseData = repository.clearAllGoods()
                } else {
                    showRemoveItems =
                        goodsOperateManage.itemsLiveData.value?.filter { it.isSelected }
                    if (showRemoveItems.isNullOrEmpty()) {
                        ToastUtils.showToastMessage("请选择要删除的商品")
                        return@launch
                    }
                    // Goods are removed by favGoodsInfo.goodsId. An item without one is left out
                    // of the request but still counts as removed locally.
                    val requestFlow =
                        showRemoveItems?.mapNotNull { it.favGoodsInfo?.goodsId }
                            ?: emptyList()
                    _loadingLive.value = true
                    responseData = repository.removeGoods(requestFlow)
                }
            } else {
                val showRemoveItemsTemp =
                    shopOperateManage.itemsLiveData.value?.filter { it.isSelected }
                if (showRemoveItemsTemp.isNullOrEmpty()) {
                    ToastUtils.showToastMessage("请选择要删除的商家")
                    return@launch
                }
                showRemoveItems = showRemoveItemsTemp
                // Shops are removed by shopId, and null ids are dropped.
                val requestFlow = showRemoveItemsTemp?.mapNotNull { it.shopId } ?: emptyList()
                _loadingLive.value = true
                responseData = repository.removeShops(requestFlow)
            }
            // The pair is posted on every path that reached a request, which ends loading through
            // _removeLive.
            _removeLive.postValue((showRemoveItems ?: emptyList()) to responseData)
        }
    }

    fun selectEnableChange(enable: Boolean) {
        // Only the current manager is affected, and the other tab keeps its state.
        _currOperateManage.value?.setSelectEnableAll(enable)
    }

    companion object {
        /**
         * The item count below which needRefreshLive asks for more after a removal.
         */
        const val pageSize = 15
        const val OFF_SOLD_SELLER = 4 //卖方下架
        const val OFF_SOLD_EXPIRE = 5
        const val OFF_SOLD_NOTSTORAGE = 6
        const val OFF_SOLD_NOTAUDIT = 7
        const val OFF_SOLD_BYOP = 8
        const val OFF_SOLD_SECURITY = 13
        const val OFF_SOLD_AUTO_TIMEOUT = 14
        const val OFF_SOLD_AUTO_INCOMPLETE = 15

        /**
         * Holds seven of the constants above. OFF_SOLD_NOTSTORAGE is not in the set.
         */
        val OFF_SHELF = setOf(
            OFF_SOLD_SELLER,
            OFF_SOLD_EXPIRE,
            OFF_SOLD_NOTAUDIT,
            OFF_SOLD_BYOP,
            OFF_SOLD_SECURITY,
            OFF_SOLD_AUTO_TIMEOUT,
            OFF_SOLD_AUTO_INCOMPLETE
        )
    }
}
