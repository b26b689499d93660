/*
 * Persists the guide snapshot as JSON plus separate boolean and count flags in the app's shared
 * key-value storage, each under its own key. Every read falls back to a default (false, 0 or
 * empty) when a key is absent, so a fresh install reads as uninitialized with nothing pending. The
 * try methods are synchronized on this object, so their read-then-write steps do not interleave
 * with each other. loadState gathers every value at once for inspection and only reads.
 */
package com.gallafen.mall.onboard

import app.GlobalContext
import com.gallafen.mall.onboard.model.NewUserGuideSnapshot
import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage
import com.r2.diablo.arch.library.base.util.JsonUtils
import log.AppLog

object NewUserGuideStorage {

    fun isInitialized(): Boolean = keyValueStorage.get(KEY_INITIALIZED, false)

    /**
     * Presence and parse success are reported separately, so a stored but unparsable snapshot
     * shows as present yet unparsed; parse errors are swallowed here without logging.
     */
    fun loadState(): NewUserGuideStorageDebugState {
        val initialized = keyValueStorage.get(KEY_INITIALIZED, false)
        val rawSnapshot = keyValueStorage.get(KEY_SNAPSHOT, "")
        val snapshotExists = rawSnapshot.isNotEmpty()
        val snapshot = if (snapshotExists) {
            runCatching { JsonUtils.parseBean(rawSnapshot, NewUserGuideSnapshot::class.java) }.getOrNull()
        } else {
            null
        }
        return NewUserGuideStorageDebugState(
            initialized = initialized,
            snapshotPresent = snapshotExists,
            snapshotParseSuccess = snapshot != null,
            snapshot = snapshot,
            gameChoiceHandled = keyValueStorage.get(KEY_GAME_CHOICE_HANDLED, false),
            homePending = keyValueStorage.get(KEY_HOME_PENDING, false),
            goodsListPending = keyValueStorage.get(KEY_GOODS_LIST_PENDING, false),
            goodsFilterUsed = keyValueStorage.get(KEY_GOODS_FILTER_USED, false),
            detailSecurityDone = keyValueStorage.get(KEY_DETAIL_SECURITY_DONE, false),
            bargainShowCount = keyValueStorage.get(KEY_BARGAIN_SHOW_COUNT, 0),
            bargainClicked = keyValueStorage.get(KEY_BARGAIN_CLICKED, false)
        )
    }

    fun loadSnapshot(): NewUserGuideSnapshot? {
        val raw = keyValueStorage.get(KEY_SNAPSHOT, "")
        if (raw.isEmpty()) {
            return null
        }
        // Any parse exception is logged and mapped to null, which the manager treats like a
        // missing snapshot.
        return runCatching { JsonUtils.parseBean(raw, NewUserGuideSnapshot::class.java) }
            .onFailure { AppLog.warn("NewUserGuideStorage parse V2 snapshot failed: ${it.message}") }
            .getOrNull()
    }

    fun saveSnapshot(snapshot: NewUserGuideSnapshot) {
        // The snapshot is written before the initialized flag, and every save sets initialized,
        // including the resave after migration.
        keyValueStorage.put(KEY_SNAPSHOT, JsonUtils.toJsonString(snapshot))
        keyValueStorage.put(KEY_INITIALIZED, true)
    }

    fun isGameChoiceHandled(): Boolean = keyValueStorage.get(KEY_GAME_CHOICE_HANDLED, false)

    fun markGameChoiceHandled() {
        keyValueStorage.put(KEY_GAME_CHOICE_HANDLED, true)
    }

    fun isHomePending(): Boolean = keyValueStorage.get(KEY_HOME_PENDING, false)

    fun setHomePending(pending: Boolean) {
        keyValueStorage.put(KEY_HOME_PENDING, pending)
    }

    @Synchronized
    fun tryConsumeGoodsListPending(): Boolean {
        if (!isGoodsListPending()) {
            return false
        }
        keyValueStorage.put(KEY_GOODS_LIST_PENDING, false)
        return true
    }

    fun isGoodsListPending(): Boolean = keyValueStorage.get(KEY_GOODS_LIST_PENDING, false)

    fun setGoodsListPending(pending: Boolean) {
        keyValueStorage.put(KEY_GOODS_LIST_PENDING, pending)
    }

    fun isGoodsFilterUsed(): Boolean = keyValueStorage.get(KEY_GOODS_FILTER_USED, false)

    @Synchronized
    fun tryMarkGoodsFilterUsed(): Boolean {
        // Pending is cleared on every call, even repeats; only the first call sets filter-used and
        // returns true.
        keyValueStorage.put(KEY_GOODS_LIST_PENDING, false)
        if (isGoodsFilterUsed()) {
            return false
        }
        keyValueStorage.put(KEY_GOODS_FILTER_USED, true)
        return true
    }

    fun isDetailSecurityDone(): Boolean = keyValueStorage.get(KEY_DETAIL_SECURITY_DONE, false)

    fun markDetailSecurityDone() {
        keyValueStorage.put(KEY_DETAIL_SECURITY_DONE, true)
    }

    fun getBargainShowCount(): Int = keyValueStorage.get(KEY_BARGAIN_SHOW_COUNT, 0)

    fun incrementBargainShowCount(): Int {
        // Capped at 3: from 2 or 3 the stored count becomes 3, so it never exceeds the limit that
        // buildState checks.
        val next = (getBargainShowCount() + 1).coerceAtMost(3)
        keyValueStorage.put(KEY_BARGAIN_SHOW_COUNT, next)
        return next
    }

    fun isBargainClicked(): Boolean = keyValueStorage.get(KEY_BARGAIN_CLICKED, false)

    fun markBargainClicked() {
        keyValueStorage.put(KEY_BARGAIN_CLICKED, true)
    }

    /**
     * Looked up on every access rather than stored, so this object never holds the storage
     * instance.
     */
    private val keyValueStorage: IKeyValueStorage
        get() = GlobalContext.getInstance().storage

    /**
     * Renaming any key would orphan values already stored under the old one.
     */
    private const val KEY_INITIALIZED = "new_user_guide_v2_initialized"
    private const val KEY_SNAPSHOT = "new_user_guide_v2_snapshot"
    private const val KEY_GAME_CHOICE_HANDLED = "new_user_guide_v2_game_choice_handled"
    private const val KEY_HOME_PENDING = "new_user_guide_v2_home_pending"
    private const val KEY_GOODS_LIST_PENDING = "new_user_guide_v2_goods_list_pending"
    private const val KEY_GOODS_FILTER_USED = "new_user_guide_v2_goods_filter_used"
    private const val KEY_DETAIL_SECURITY_DONE = "new_user_guide_v2_detail_security_done"
    private const val KEY_BARGAIN_SHOW_COUNT = "new_user_guide_v2_bargain_show_count"
    private const val KEY_BARGAIN_CLICKED = "new_user_guide_v2_bargain_clicked"
}
