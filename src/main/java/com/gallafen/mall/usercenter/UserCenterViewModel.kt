/*
 * A view model that builds the user center page's section list and publishes it through LiveData.
 * It first shows a layout cached under the user's uid, or a bundled raw resource when nothing is
 * cached. It then fetches the layout and badge counts on the IO dispatcher and applies them on the
 * main thread. Badge counts and the favorite notice are kept in bizNum and favoriteNotify and
 * merged into the blocks of resultList. needRefreshLayout records a failed layout fetch so that
 * checkUpdate retries it; loadUserCenterData is the entry point that fills the list before later
 * refreshes.
 */
package com.gallafen.mall.usercenter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.GlobalContext
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.usercenter.model.GoodsFavoriteNotify
import com.gallafen.mall.usercenter.model.SimpleUserInfo
import com.gallafen.mall.usercenter.model.UserCenterBizNumListResult
import com.gallafen.mall.usercenter.model.UserCenterData
import com.gallafen.mall.usercenter.model.UserCenterResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.arch.library.base.util.StorageUtils
import AppLog.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The repository defaults to a service created by MtopServiceFactory and can be replaced through
 * the constructor.
 */
class UserCenterViewModel(
    private val userCenterRepository: UserCenterApi = MtopServiceFactory.create(UserCenterApi::class.java)
) : ViewModel() {

    /**
     * Only a failed layout request sets this to true, and checkUpdate reads it to decide whether
     * to fetch the layout again.
     */
    private var needRefreshLayout = false
    /**
     * setResultData fills this list in place and publishes this same instance, so later block
     * edits change the object that observers already hold.
     */
    private val resultList = ArrayList<UserCenterData>()

    @JvmField
    internal var bizNum: MutableMap<String, Long?> = mutableMapOf()

    @JvmField
    internal var favoriteNotify: GoodsFavoriteNotify? = null

    private val _resultList = MutableLiveData<List<UserCenterData>>()
    private val _refreshHeader = MutableLiveData<Boolean>()
    private val _loading = MutableLiveData<Boolean>()
    private val _zhimaCardChangeData = MutableLiveData<Pair<Boolean, Int>>()

    val resultListData: MutableLiveData<List<UserCenterData>> = _resultList
    val refreshHeaderData: MutableLiveData<Boolean> = _refreshHeader
    val loadingData: MutableLiveData<Boolean> = _loading
    val zhimaCardChangeData: MutableLiveData<Pair<Boolean, Int>> = _zhimaCardChangeData

    private fun loadCache() {
        val storage = GlobalContext.getInstance().getStorage()
        // The key includes the current uid, so each user has a separate cached layout.
        val cacheKey = String.format("USER_CACHE_KEY_ID_%s", UserLoginHelper.uid)
        var json = storage.get(cacheKey, "")
        // Nothing cached for this user yet: fall back to the bundled default layout
        if (json.isNullOrEmpty()) {
            json = StorageUtils.readRawResource(
                GlobalContext.getInstance().getApplication(),
                UserCenterSingleResId.resId
            )
        }
        val result = JsonUtils.parseBean(json, UserCenterResult::class.java)
        // The logged-out placeholder identity is applied before the list is built, so cached data
        // never shows another user's header.
        checkLoginState(result)
        setResultData(result)
    }

    private fun saveUserCache(result: UserCenterResult?) {
        val storage = GlobalContext.getInstance().getStorage()
        val cacheKey = String.format("USER_CACHE_KEY_ID_%s", UserLoginHelper.uid)
        storage.put(cacheKey, JsonUtils.serialize(result))
    }

    internal fun setResultData(result: UserCenterResult?) {
        resultList.clear()
        resultList.addAll(UserCenterResult.buildDataList(result))
        // The non-short-circuit and makes both merges run. Each merge publishes on its own when it
        // changes something, and this line publishes only when neither did, so one call can
        // publish up to twice.
        if (!updateBizNum() and !updateFavGoods()) {
            _resultList.setValue(resultList)
        }
    }

    internal fun updateBizNum(): Boolean {
        // Returns false with nothing to merge, which leaves publishing to the caller.
        if (bizNum.isEmpty() || resultList.isEmpty()) return false
        var hasChanged = false
        for (data in resultList) {
            for (block in data.blockList ?: emptyList()) {
                // A block whose type has a known count takes that count. A block with no known
                // count and a null count is set to 0L. For example, with bizNum {order=3}, an
                // "order" block gets 3 and a "coupon" block holding null gets 0.
                if (bizNum.containsKey(block.iconBizType)) {
                    if (block.iconBizNum != bizNum[block.iconBizType]) {
                        block.iconBizNum = bizNum[block.iconBizType]
                        hasChanged = true
                    }
                } else if (block.iconBizNum == null) {
                    block.iconBizNum = 0L
                    hasChanged = true
                }
            }
        }
        if (hasChanged) {
            _resultList.setValue(resultList)
            return true
        }
        return false
    }

    internal fun updateFavGoods(): Boolean {
        // The header is the first entry with itemType 1.
        val headerData = resultList.firstOrNull { it.itemType == 1 }
        // The values are compared with equals. With no header and a non-null notice, this still
        // publishes and returns true, even though no item was changed.
        if (favoriteNotify != headerData?.favoriteNotify && resultList.isNotEmpty()) {
            headerData?.favoriteNotify = favoriteNotify
            _resultList.setValue(resultList)
            return true
        }
        return false
    }

    private fun checkUserCenterLayout() {
        Logger.log("USER_CENTER: checkUserCenterLayout")
        needRefreshLayout = false
        viewModelScope.launch(Dispatchers.IO) {
            val response = userCenterRepository.getMyPageLayout()
            val responseResult = response?.let { ResponseConverter.convert(it) }
            if (responseResult is ResponseResult.Success && responseResult.data != null) {
                needRefreshLayout = false
                // The response is serialized before the main-thread block runs checkLoginState on
                // the same object, so the cache holds the server data without the placeholder.
                saveUserCache((responseResult.data as DiabloDataResult<*>?)?.result as UserCenterResult?)
                // setValue must run on the main thread, so the apply step switches to Main; the
                // failure branch uses postValue from IO instead.
                viewModelScope.launch(Dispatchers.Main) {
                    val layoutResult = (responseResult.data as DiabloDataResult<*>?)?.result as UserCenterResult?
                    checkLoginState(layoutResult)
                    setResultData(layoutResult)
                    _loading.value = false
                }
            } else {
                needRefreshLayout = true
                _loading.postValue(false);
            }
        }
    }

    private fun checkUserCenterNum() {
        // Badge counts are only requested for a logged-in user.
        if (!UserLoginHelper.isLogin()) return
        viewModelScope.launch(Dispatchers.IO) {
            val response = userCenterRepository.getMyPageLayoutBizNum()
            val responseResult = response?.let { ResponseConverter.convert(it) }
            if (responseResult is ResponseResult.Success && responseResult.data != null) {
                if (UserLoginHelper.isLogin()) {
                    val numResult = ((responseResult.data as DiabloDataResult<*>?)?.result as UserCenterBizNumListResult?)
                    val goodsFavoriteNotify = numResult?.goodsFavoriteNotify
                    if (goodsFavoriteNotify != null) {
                        userCenterRepository.getUserInfoDetail()
                    }
                }
                viewModelScope.launch(Dispatchers.Main) {
                    // Login state is checked again here because it may have changed while the
                    // request was running, and stale counts would otherwise be applied.
                    if (!UserLoginHelper.isLogin()) return@launch
                    val bizNumResult = (responseResult.data as DiabloDataResult<*>?)?.result as UserCenterBizNumListResult?
                    favoriteNotify = bizNumResult?.goodsFavoriteNotify
                    // Types that are missing from this response keep their earlier counts.
                    bizNum.putAll(UserCenterBizNumListResult.toNumMap(bizNumResult?.iconBizDataList))
                    updateBizNum()
                    updateFavGoods()
                }
            }
        }
    }

    private fun checkZhimaAuthState(oldMyInfo: SimpleUserInfo?, newMyInfo: SimpleUserInfo?) {
        if (oldMyInfo?.displayZmCreditGuide != newMyInfo?.displayZmCreditGuide) {
            // The index comes from the published list, which can differ from resultList after an
            // earlier guide card was added.
            val guideIndex = _resultList.value?.indexOfFirst { it.itemType == 1 } ?: -1
            if (newMyInfo?.displayZmCreditGuide == true) {
                if (guideIndex >= 0) {
                    val guideData = UserCenterData().apply {
                        title = newMyInfo?.zhimaTips
                        itemType = 5
                    }
                    // The guide card is added to a copy, placed right after the header, so
                    // resultList stays unchanged. With the header at 0, the card goes to 1 and
                    // (true, 1) is posted.
                    _resultList.value?.toMutableList()?.apply {
                        add(guideIndex + 1, guideData)
                        _resultList.value = this
                    }
                    _zhimaCardChangeData.postValue(Pair(true, guideIndex + 1))
                }
            } else {
                val zhimaIndex = _resultList.value?.indexOfFirst { it.itemType == 5 } ?: -1
                if (zhimaIndex >= 0) {
                    // filterIndexed returns a new list without the first itemType 5 entry, and
                    // (false, index) then tells observers which position was removed.
                    _resultList.value?.toMutableList()?.filterIndexed { i, _ -> i != zhimaIndex }?.let {
                        _resultList.value = it
                    }
                    _zhimaCardChangeData.postValue(Pair(false, zhimaIndex))
                }
            }
        }
    }

    internal fun checkLoginState(result: UserCenterResult?) {
        // A logged-out user gets a placeholder header: the default avatar, the fixed name text,
        // and the credit guide turned off so the guide card stays hidden.
        if (!UserLoginHelper.isLogin() && result != null) {
            if (result.myInfo == null) {
                result.myInfo = SimpleUserInfo()
            }
            result?.myInfo?.apply {
                avatar = ImageUtils.getWrappedResUrl(UserCenterDrawables.defaultAvatar)
                cert = true
                name = "点击登录"
                displayZmCreditGuide = false
            }
        }
    }

    /**
     * Treats resultList[0] as the header. Only a changed myInfo triggers the guide-card adjustment
     * and a header refresh signal, and the list itself is not republished.
     */
    internal fun updateHeaderView(newInfo: UserCenterResult?) {
        if (resultList.isNotEmpty() && newInfo != null) {
            val oldHeader = resultList[0]
            val newHeader = newInfo.myInfo
            val oldInfo = oldHeader.myInfo
            if (oldInfo != newHeader) {
                checkZhimaAuthState(oldInfo, newHeader)
                oldHeader.myInfo = newInfo.myInfo
                _refreshHeader.value = true
            }
        }
    }

    /**
     * Reloads the layout if the last attempt failed, then refreshes user info and badge numbers.
     */
    fun checkUpdate() {
        if (needRefreshLayout) {
            // The layout is fetched again only when the previous attempt failed.
            checkUserCenterLayout()
        }
        updateUserInfo()
        checkUserCenterNum()
    }

    /**
     * Initiates loading the user center data.
     */
    fun loadUserCenterData() {
        loadCache()
        refreshList()
    }

    fun refreshList(clearCache: Boolean = false) {
        // After clearing, updateBizNum returns false right away, so blocks keep their old counts
        // until new counts arrive.
        if (clearCache) bizNum.clear()
        checkUserCenterLayout()
        checkUserCenterNum()
    }

    private fun updateUserInfo() {
        // Calls the same layout endpoint but uses only the header info from it; the list and the
        // cache are left alone.
        viewModelScope.launch(Dispatchers.IO) {
            val response = userCenterRepository.getMyPageLayout()
            val responseResult = response?.let { ResponseConverter.convert(it) }
            if (responseResult is ResponseResult.Success && responseResult.data != null) {
                viewModelScope.launch(Dispatchers.Main) {
                    val userResult = (responseResult.data as DiabloDataResult<*>?)?.result as UserCenterResult?
                    checkLoginState(userResult)
                    updateHeaderView(userResult)
                }
            }
        }
    }
}
