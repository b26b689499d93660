/*
 * Holds guide options: a game id, a price group key, a scheme code, a newbie-filter switch and a
 * source tag, plus two flags derived from the scheme. Each accessor first checks the hotfix hook.
 * When the hook takes the call, a getter returns the hook's value and a setter leaves the backing
 * field untouched. @Keep stops code shrinking from removing or renaming the class.
 */
package com.gallafen.mall.goodslist3.menu

import androidx.annotation.Keep
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.onboard.api.GoodsListGuideScheme

// Hotfix hook; stays null unless a patch is installed.
@Transient
private var surgeonFlag: ISurgeon? = null

@Keep
class GoodsOptionGuideArgs {
    /**
     * Computed on each read, not stored. It is true only when scheme equals the
     * FORCE_SELECTION_AND_SUBSCRIBE value, so with the default ORIGINAL scheme it is false.
     */
    val autoSubscribe: Boolean
        get() {
            if (InstrumentAPI.support(surgeonFlag, "645215896")) {
                return surgeonFlag!!.`surgeon$dispatch`("645215896", arrayOf<Any?>(this)) as Boolean
            }
            return scheme == GoodsListGuideScheme.FORCE_SELECTION_AND_SUBSCRIBE.value
        }
    /**
     * Uses the very same test as autoSubscribe, so the two flags are always equal unless the hook
     * answers one of them.
     */
    val forceSelection: Boolean
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-585081122")) {
                return surgeonFlag!!.`surgeon$dispatch`("-585081122", arrayOf<Any?>(this)) as Boolean
            }
            return scheme == GoodsListGuideScheme.FORCE_SELECTION_AND_SUBSCRIBE.value
        }
    var gameId: Long = 0L
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-1202274430")) {
                return surgeonFlag!!.`surgeon$dispatch`("-1202274430", arrayOf<Any?>(this)) as Long
            }
            return field
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag, "-2136606974")) {
                surgeonFlag!!.`surgeon$dispatch`("-2136606974", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }
    var priceGroupKey: String = ""
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-549844742")) {
                return surgeonFlag!!.`surgeon$dispatch`("-549844742", arrayOf<Any?>(this)) as String
            }
            return field
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag, "-1733981508")) {
                surgeonFlag!!.`surgeon$dispatch`("-1733981508", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }
    /**
     * Setting this is the only way to change autoSubscribe and forceSelection; for example,
     * assigning FORCE_SELECTION_AND_SUBSCRIBE.value turns both true on their next read, and any
     * other value turns both false.
     */
    var scheme: Int = GoodsListGuideScheme.ORIGINAL.value
        get() {
            if (InstrumentAPI.support(surgeonFlag, "1959454601")) {
                return surgeonFlag!!.`surgeon$dispatch`("1959454601", arrayOf<Any?>(this)) as Int
            }
            return field
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag, "1387711545")) {
                surgeonFlag!!.`surgeon$dispatch`("1387711545", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }
    var showNewbieFilters: Boolean = false
        get() {
            if (InstrumentAPI.support(surgeonFlag, "1345517843")) {
                return surgeonFlag!!.`surgeon$dispatch`("1345517843", arrayOf<Any?>(this)) as Boolean
            }
            return field
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag, "-2042655207")) {
                surgeonFlag!!.`surgeon$dispatch`("-2042655207", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }
    /**
     * A free-form string that starts equal to SOURCE_NORMAL; nothing here checks that an assigned
     * value matches one of the companion constants.
     */
    var source: String = "normal"
        get() {
            if (InstrumentAPI.support(surgeonFlag, "332908352")) {
                return surgeonFlag!!.`surgeon$dispatch`("332908352", arrayOf<Any?>(this)) as String
            }
            return field
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag, "335132318")) {
                surgeonFlag!!.`surgeon$dispatch`("335132318", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    /**
     * Named values for source; SOURCE_NORMAL matches the default that source starts with.
     */
    companion object {
        const val SOURCE_NORMAL: String = "normal"
        const val SOURCE_NEW_USER_GUIDE: String = "new_user_guide"
    }
}
