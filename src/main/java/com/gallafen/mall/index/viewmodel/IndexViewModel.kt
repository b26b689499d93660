/*
 * Drives the home screen's popups and badges from repository flows. Each check launches in
 * viewModelScope, handles its start, DataException and result through helper functions, and ends
 * in LiveData that the fragment observes. The float chain starts in init with the bubble check;
 * the other checks have the same start/catch/collect shape. The coupon card keeps its own state: a
 * generation counter and the signed-in uid tag each request so stale answers are dropped, a
 * process-wide dismiss flag stops it, and a one-second countdown job clears it at zero.
 */
package com.gallafen.mall.index.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.GlobalContext
import app.pullup.Result2
import com.evvovan.badge.count.BadgeCountManager
import com.gallafen.mall.exception.DataException
import com.gallafen.mall.index.bean.SoldInfoResult
import com.gallafen.mall.index.bean.SoldValuationResult
import com.gallafen.mall.index.homebottom.HomeBottomConfig
import com.gallafen.mall.index.homebottom.HomeFloatAdManager
import com.gallafen.mall.index.model.IndexBubble
import com.gallafen.mall.index.repository.IndexRepository
import com.gallafen.mall.index.view.SoldInfoFloatView
import com.gallafen.mall.login.api.UserLoginHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vallavan.VallaVanUiModel
import vallavan.formatRemainTime

/**
 * 首页（IndexFragment）的状态：底部 tab 未读数，以及按优先级只显示一个的首页浮层
 * （currentPopupType：1 旧活动浮层，2 服务端气泡，5 一键转卖，6 优惠券卡片）。
 * 浮层链在创建时开始：气泡 → 旧活动浮层 → 一键转卖。
 */
class IndexViewModel : ViewModel() {

    internal val repository: IndexRepository = RepositoryFactory().invoke()

    /**
     * Holds which float is showing; a first-selection coupon answer is accepted only while this is
     * null or 6.
     */
    internal val _currentPopupType = MutableLiveData<Int>()
    val currentPopupType: LiveData<Int> get() = _currentPopupType
    internal val _indexBubble = MutableLiveData<IndexBubble>()
    val indexBubble: LiveData<IndexBubble> get() = _indexBubble
    private val _homeBottomConfig = MutableLiveData<HomeBottomConfig?>()
    val homeBottomConfig: LiveData<HomeBottomConfig?> get() = _homeBottomConfig
    internal val _soldInfoResult = MutableLiveData<SoldInfoResult>()
    val soldInfoResult: LiveData<SoldInfoResult> get() = _soldInfoResult
    internal val _soldValuationResult = MutableLiveData<SoldValuationResult>()
    val soldValuationResult: LiveData<SoldValuationResult> get() = _soldValuationResult
    internal val _vallaVan = MutableLiveData<VallaVanUiModel?>()
    val vallaVan: LiveData<VallaVanUiModel?> get() = _vallaVan
    internal val _vallaVanCountdown = MutableLiveData<String?>()
    val vallaVanCountdown: LiveData<String?> get() = _vallaVanCountdown
    private val unReadCount = MutableLiveData<Int>()

    /**
     * Non-null while a badge read runs; together with continueRefresh it folds overlapping
     * updateUnread calls into one extra run.
     */
    internal var updateReadJob: Job? = null
    internal var continueRefresh = false
    internal var isHomeTabSelected = false
    /**
     * Seconds left on the coupon card; null means no countdown, and setting it to null ends a
     * running loop at its next tick.
     */
    internal var couponRemainingSeconds: Long? = null
    /**
     * Bumped by each coupon request and by dismissal; a response is applied only if it still
     * carries the latest value.
     */
    private var couponGeneration = 0L
    /**
     * Set on the first home-tab selection so later selections do not ask again; foregrounding
     * re-asks only once this is set.
     */
    private var couponRequested = false
    private var countdownJob: Job? = null

    /**
     * Starts the float chain as soon as the view model exists; LiveData keeps the latest value for
     * observers that attach later.
     */
    init {
        checkNewBubble()
    }

    fun getUnReadCount(): LiveData<Int> = unReadCount

    /** Reads the message tab's badge; a refresh asked for while one runs is run once after it. */
    fun updateUnread() {
        // A call made while a read is running only sets continueRefresh and returns without
        // launching another read.
        if (updateReadJob != null) {
            continueRefresh = true
            return
        }
        continueRefresh = false
        updateReadJob = viewModelScope.launch {
            unReadCount.value = withContext(Dispatchers.IO) { BadgeCountManager.getBadgeCount("msgTab", null) }
            finishUpdateUnread()
        }
    }

    /** Maps the tab index of old links to the tab's name (main, game_index, seller, message, mine). */
    fun handleOldIndex(index: Int): String? = OLD_TABS.getOrNull(index)

    private fun checkNewBubble() {
        viewModelScope.launch {
            // Only DataException goes to the error helper; any other exception is rethrown out of
            // the launch.
            repository.getIndexBubble()
                .onStart { IndexViewModelCheckNewBubbleStart()(this) }
                .catch { e -> if (e is DataException) IndexViewModelCheckNewBubbleError(this@IndexViewModel)(this, e) else throw e }
                .collect { IndexViewModelCheckNewBubbleResult(this@IndexViewModel, viewModelScope)(it) }
        }
    }

    internal fun checkOldActivityBubbles() {
        viewModelScope.launch {
            repository.getHomeBottomPopupConfig()
                .onStart { IndexViewModelCheckOldActivityBubblesStart()(this) }
                .catch { e -> if (e is DataException) IndexViewModelCheckOldActivityBubblesError()(this, e) else throw e }
                .collect { IndexViewModelCheckOldActivityBubblesResult(this@IndexViewModel)(it) }
        }
    }

    /** Shows the first config that is valid now (HomeFloatAdManager's rules); false when none is. */
    internal fun updateFloatView(data: List<HomeBottomConfig>): Boolean {
        // countdown is compared with this as an end time in epoch milliseconds, and a config past
        // it is skipped.
        val now = System.currentTimeMillis()
        val storage = GlobalContext.getInstance().storage
        val config = data.firstOrNull { item ->
            val id = item.id
            // A config without an id is never chosen; a stored value of 0 or less means never
            // shown and passes the frequency test.
            val lastShow = if (id.isNullOrEmpty()) -1L else storage.get(HomeFloatAdManager.buildKey(id), -1L)
            // Example: with displayFrequency 30 and a last show 20 minutes ago, lastShow +
            // 1,800,000 ms is still after now, so the config is skipped; a last show 40 minutes
            // ago qualifies.
            !id.isNullOrEmpty() && (item.countdown == null || item.countdown!! >= now) &&
                (item.displayFrequency == null || lastShow <= 0 || lastShow + item.displayFrequency!! * 60_000 < now)
        } ?: return false
        // postValue lets this run off the main thread; the first match wins, so list order is
        // priority.
        _homeBottomConfig.postValue(config)
        return true
    }

    internal fun checkSoldInfoBubbles() {
        viewModelScope.launch {
            repository.getOneKeySoldInfoWithFatigue()
                .onStart { checkSoldInfoBubblesStart() }
                .catch { e -> if (e is DataException) checkSoldInfoBubblesFailure(e) else throw e }
                .collect { checkSoldInfoBubblesResult(it, this@IndexViewModel) }
        }
    }

    fun checkSoldValuationFloatView(tabName: String) {
        viewModelScope.launch {
            // tabName is handed on with the result so the popup is tied to the tab that asked.
            repository.queryUserAuthAccountValuate()
                .onStart { checkSoldValuationFloatViewStart() }
                .catch { e -> if (e is DataException) checkSoldValuationFloatViewFailure(e) else throw e }
                .collect { checkSoldValuationFloatViewResult(nonNull(it), tabName, this@IndexViewModel) }
        }
    }

    fun reportUserViewOneKeySold(floatView: SoldInfoFloatView, indexSoldInfo: SoldInfoResult?) {
        viewModelScope.launch {
            repository.reportUserViewOneKeySold()
                .onStart { reportUserViewOneKeySoldStart() }
                .catch { e -> if (e is DataException) reportUserViewOneKeySoldFailure(e) else throw e }
                .collect { reportUserViewOneKeySold(nonNull(it), indexSoldInfo, floatView) }
        }
    }

    internal fun hideOneKeySoldFloat(floatView: SoldInfoFloatView) {
        floatView.visibility = android.view.View.GONE
    }

    fun reportUserCloseOneKeySold() {
        viewModelScope.launch {
            // runCatching swallows any failure, so closing the float neither waits on nor reports
            // this call.
            runCatching { repository.reportUserCloseOneKeySold2() }
        }
    }

    /** The coupon card is asked for when the home tab is first selected. */
    fun onHomeTabSelected(isHome: Boolean) {
        isHomeTabSelected = isHome
        if (isHome && !couponRequested && !couponDismissed) {
            // Set before the request so that a quick second selection does not start another one.
            couponRequested = true
            requestCoupon(true)
        }
    }

    fun onForeground(isHome: Boolean) {
        isHomeTabSelected = isHome
        updateUnread()
        // The badge refreshes on every foreground; the coupon is asked again only after a first
        // request, and with initialSelection false, so a float that is showing does not block it.
        if (couponRequested && !couponDismissed) {
            requestCoupon(false)
        }
    }

    fun onBackground() {
        // couponRemainingSeconds is kept, so a later startCouponCountdownIfNeeded resumes from the
        // stored value.
        countdownJob?.cancel()
        countdownJob = null
    }

    /** Closing the card hides it until the process ends. */
    fun dismissCouponForCurrentProcess() {
        // couponDismissed lives in the companion, so it holds for every instance of this view
        // model in the process.
        couponDismissed = true
        // Bumping the generation makes any coupon response still in flight fail
        // isCouponRequestCurrent.
        couponGeneration++
        clearCoupon()
    }

    private fun requestCoupon(initialSelection: Boolean) {
        // Example: a first-selection request takes 1, and a foreground before its answer takes 2,
        // so the answer tagged 1 is ignored.
        val generation = ++couponGeneration
        // Captured now so that an answer arriving after a change of account is dropped.
        val uid = UserLoginHelper.uid
        viewModelScope.launch {
            repository.getVallaVanBanner()
                .catch { e -> if (e is DataException) handleCouponError(e, generation, uid, initialSelection) else throw e }
                .collect { handleCouponResult(nonNull(it), generation, uid, initialSelection) }
        }
    }

    /** Only the newest request for the same user counts, and none after the card was closed. */
    internal fun isCouponRequestCurrent(requestGeneration: Long, requestUid: String?, initialSelection: Boolean): Boolean {
        // A first-selection answer is also refused while any other float type is set; refresh
        // answers skip that test.
        return !couponDismissed && requestGeneration == couponGeneration && requestUid == UserLoginHelper.uid &&
            (!initialSelection || _currentPopupType.value == null || _currentPopupType.value == 6)
    }

    internal fun handleCouponUnavailable(requestGeneration: Long, requestUid: String?, initialSelection: Boolean) {
        // Clears only for the newest request of the same user, so an older request's answer leaves
        // the current card alone.
        if (requestGeneration == couponGeneration && requestUid == UserLoginHelper.uid) {
            clearCoupon()
        }
    }

    private fun clearCoupon() {
        countdownJob?.cancel()
        countdownJob = null
        couponRemainingSeconds = null
        // Direct value sets, so this must run on the main thread, like the viewModelScope launches
        // here.
        _vallaVan.value = null
        _vallaVanCountdown.value = null
    }

    /** Counts the card's time down each second; at zero the card goes. */
    internal fun startCouponCountdownIfNeeded() {
        // Cancels any earlier loop first so that two loops never count down the same value.
        countdownJob?.cancel()
        if (couponRemainingSeconds == null) return
        countdownJob = viewModelScope.launch {
            while (true) {
                delay(1000)
                // Example: 3 seconds left ticks to 2 and then 1, posting each one formatted; the
                // next tick reaches 0 and clears the card instead of showing zero.
                val left = (couponRemainingSeconds ?: return@launch) - 1
                if (left <= 0) {
                    clearCoupon()
                    return@launch
                }
                couponRemainingSeconds = left
                _vallaVanCountdown.value = formatRemainTime(left)
            }
        }
    }

    /** A success of the repository never carries null (it answers failure instead). */
    @Suppress("UNCHECKED_CAST")
    private fun <T> nonNull(result: Result2<T?>): Result2<T> = result as Result2<T>

    companion object {
        // Index i of an old link maps to entry i; any index outside 0..4 gives null.
        private val OLD_TABS = listOf("main", "game_index", "seller", "message", "mine")

        // Static so that a dismissal survives the view model being recreated, and volatile so
        // every thread sees the write.
        @Volatile
        private var couponDismissed = false
    }
}
