/*
 * Carries three values: a flag for new-user guide auto subscription and two string-keyed maps of
 * SearchConditionDTO, one for price and one for search. Each accessor first offers the call to the
 * hotfix hook. When the hook handles it, the backing field is neither read nor written.
 */
package com.gallafen.mall.goodslist3.menu

import androidx.annotation.Keep
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import java.util.LinkedHashMap

// Hotfix hook; stays null unless a patch is installed.
@Transient
private var surgeonFlag: ISurgeon? = null

@Keep
class GoodsOptionResult {
    /**
     * Starts false and changes only through the setter.
     */
    var newUserGuideAutoSubscribe: Boolean = false
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-1385980439")) {
                return surgeonFlag!!.`surgeon$dispatch`("-1385980439", arrayOf<Any?>(this)) as Boolean
            }
            return field
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag, "1632882691")) {
                surgeonFlag!!.`surgeon$dispatch`("1632882691", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }
    /**
     * Defaults to an empty LinkedHashMap, so iteration follows insertion order. The declared Map
     * type gives callers no mutating methods, so changes go through the setter by assigning a new
     * map.
     */
    var priceCondition: Map<String, SearchConditionDTO> = LinkedHashMap()
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-341057346")) {
                return surgeonFlag!!.`surgeon$dispatch`("-341057346", arrayOf<Any?>(this)) as Map<String, SearchConditionDTO>
            }
            return field
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag, "1404754728")) {
                surgeonFlag!!.`surgeon$dispatch`("1404754728", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }
    /**
     * Same defaulting and ordering as priceCondition, held in a separate map.
     */
    var searchCondition: Map<String, SearchConditionDTO> = LinkedHashMap()
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-939838895")) {
                return surgeonFlag!!.`surgeon$dispatch`("-939838895", arrayOf<Any?>(this)) as Map<String, SearchConditionDTO>
            }
            return field
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag, "-1574739107")) {
                surgeonFlag!!.`surgeon$dispatch`("-1574739107", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }
}
