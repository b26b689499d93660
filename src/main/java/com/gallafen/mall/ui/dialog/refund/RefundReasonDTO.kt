/*
 * Describes one refund reason as a node in a tree. children holds sub-reasons and parent points
 * back up, alongside an id, display names, FAQ text and link, several Int codes and a selection
 * flag. Each of the fourteen properties has a getter and setter that first ask
 * InstrumentAPI.support about a key of their own. When support agrees, the call goes to the
 * companion surgeonFlag; otherwise the backing field is used. The class is Serializable, so
 * writing one node also writes everything its parent and children reach.
 */
package com.gallafen.mall.ui.dialog.refund

import androidx.annotation.Keep

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

import java.io.Serializable

@Keep
class RefundReasonDTO : Serializable {

    //子退款原因
    var children: List<RefundReasonDTO>? = null
        get() {
            // Support is consulted on every call with this accessor's own key, so it may accept
            // this getter while rejecting all others.
            if (InstrumentAPI.support(surgeonFlag,"-1240360768")) {
                // The cast to List<RefundReasonDTO>? checks only the List type. A list holding
                // other objects fails later, when an element is read as RefundReasonDTO.
                return surgeonFlag!!.`surgeon$dispatch`("-1240360768",arrayOf(this)) as List<RefundReasonDTO>?
            } else {
                return field
            }
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag,"-286023412")) {
                // On the dispatched path the field is never assigned. A null result returns early
                // and a non-null one ends the setter, so this setter stores nothing.
                surgeonFlag!!.`surgeon$dispatch`("-286023412",arrayOf(this,value)) ?: return
            }else {
                // Setting children does not touch each child's parent. A caller building the tree
                // must set both directions itself.
                field=value
            }
        }
    /**
     * Kept as one String; the class does no parsing of it.
     */
    var clientIds:String? = null
        get() {
            if (InstrumentAPI.support(surgeonFlag,"1658271625")) {
                return surgeonFlag!!.`surgeon$dispatch`("1658271625",arrayOf(this)) as String?
            } else {
                return field
            }
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag,"-2098392051")) {
                surgeonFlag!!.`surgeon$dispatch`("-2098392051",arrayOf(this,value)) ?: return
            }else {
                field=value
            }
        }
    /**
     * Null, the initial value, stays distinct from every numeric code here.
     */
    var clientScope: Int? = null
        get() {
            if (InstrumentAPI.support(surgeonFlag,"1223468226")) {
                return surgeonFlag!!.`surgeon$dispatch`("1223468226",arrayOf(this)) as Int?
            } else {
                return field
            }
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag,"-33035088")) {
                surgeonFlag!!.`surgeon$dispatch`("-33035088",arrayOf(this,value)) ?: return
            }else {
                field=value
            }
        }
    //责任类型
    var dutyType: Int? = null
        get() {
            // dutyType, evidenceType and visitType are raw Int codes; this class gives their
            // values no meaning.
            if (InstrumentAPI.support(surgeonFlag,"-1833603715")) {
                return surgeonFlag!!.`surgeon$dispatch`("-1833603715",arrayOf(this)) as Int?
            } else {
                return field
            }
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag,"1618896621")) {
                surgeonFlag!!.`surgeon$dispatch`("1618896621",arrayOf(this,value)) ?: return
            }else {
                field=value
            }
        }
    //凭证类型
    var evidenceType: Int? = null
        get() {
            if (InstrumentAPI.support(surgeonFlag,"-1483653988")) {
                return surgeonFlag!!.`surgeon$dispatch`("-1483653988",arrayOf(this)) as Int?
            } else {
                return field
            }
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag,"-321022546")) {
                surgeonFlag!!.`surgeon$dispatch`("-321022546",arrayOf(this,value)) ?: return
            }else {
                field=value
            }
        }
    //相关文档按钮名称
    var faqButtonName:String? = null
        get() {
            if (InstrumentAPI.support(surgeonFlag,"1200715183")) {
                return surgeonFlag!!.`surgeon$dispatch`("1200715183",arrayOf(this)) as String?
            } else {
                return field
            }
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag,"993768615")) {
                surgeonFlag!!.`surgeon$dispatch`("993768615",arrayOf(this,value)) ?: return
            }else {
                field=value
            }
        }
    //相关文案
    var faqDesc: String? = null
        get() {
            if (InstrumentAPI.support(surgeonFlag,"-1997515101")) {
                return surgeonFlag!!.`surgeon$dispatch`("-1997515101",arrayOf(this)) as String?
            } else {
                return field
            }
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag,"885287731")) {
                surgeonFlag!!.`surgeon$dispatch`("885287731",arrayOf(this,value)) ?: return
            }else {
                field=value
            }
        }
    //文档
    var faqUrl: String? = null
        get() {
            if (InstrumentAPI.support(surgeonFlag,"1809243155")) {
                return surgeonFlag!!.`surgeon$dispatch`("1809243155",arrayOf(this)) as String?
            } else {
                return field
            }
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag,"-1143129045")) {
                surgeonFlag!!.`surgeon$dispatch`("-1143129045",arrayOf(this,value)) ?: return
            }else {
                field=value
            }
        }
    //原因id
    var id: Long? = null
        get() {
            // The cast to Long? does not widen numbers. A dispatch returning the Int 5 throws
            // ClassCastException instead of giving 5L.
            if (InstrumentAPI.support(surgeonFlag,"-1418131734")) {
                return surgeonFlag!!.`surgeon$dispatch`("-1418131734",arrayOf(this)) as Long?
            } else {
                return field
            }
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag,"-2055104642")) {
                surgeonFlag!!.`surgeon$dispatch`("-2055104642",arrayOf(this,value)) ?: return
            }else {
                field=value
            }
        }
    // inner中展示名称
    var innerName: String? = null
        get() {
            if (InstrumentAPI.support(surgeonFlag,"40924317")) {
                return surgeonFlag!!.`surgeon$dispatch`("40924317",arrayOf(this)) as String?
            } else {
                return field
            }
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag,"-696551047")) {
                surgeonFlag!!.`surgeon$dispatch`("-696551047",arrayOf(this,value)) ?: return
            }else {
                field=value
            }
        }
    //选中
    var isSelect: Boolean = false
        get() {
            if (InstrumentAPI.support(surgeonFlag,"575053196")) {
                // Unlike the other properties, isSelect is a non-null Boolean that starts as
                // false. The cast to Boolean throws if the dispatch returns null.
                return surgeonFlag!!.`surgeon$dispatch`("575053196",arrayOf(this)) as Boolean
            } else {
                return field
            }
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag,"-1357936810")) {
                // Selecting this node changes only its own flag. Clearing siblings or the parent
                // is left to the caller.
                surgeonFlag!!.`surgeon$dispatch`("-1357936810",arrayOf(this,value)) ?: return
            }else {
                field=value
            }
        }

    //原因名称
    var name: String? = null
        get() {
            if (InstrumentAPI.support(surgeonFlag,"-1679360283")) {
                return surgeonFlag!!.`surgeon$dispatch`("-1679360283",arrayOf(this)) as String?
            } else {
                return field
            }
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag,"-813317991")) {
                surgeonFlag!!.`surgeon$dispatch`("-813317991",arrayOf(this,value)) ?: return
            }else {
                field=value
            }
        }
    //父原因
    var parent: RefundReasonDTO? = null
        get() {
            // Java serialization writes an object reached twice only once, so the parent and
            // children links are written without endless recursion.
            if (InstrumentAPI.support(surgeonFlag,"-2004935623")) {
                return surgeonFlag!!.`surgeon$dispatch`("-2004935623",arrayOf(this)) as RefundReasonDTO?
            } else {
                return field
            }
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag,"1789371741")) {
                surgeonFlag!!.`surgeon$dispatch`("1789371741",arrayOf(this,value)) ?: return
            }else {
                field=value
            }
        }
    //拜访类型
    var visitType: Int? = null
        get() {
            if (InstrumentAPI.support(surgeonFlag,"1907911718")) {
                return surgeonFlag!!.`surgeon$dispatch`("1907911718",arrayOf(this)) as Int?
            } else {
                return field
            }
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag,"1497079500")) {
                surgeonFlag!!.`surgeon$dispatch`("1497079500",arrayOf(this,value)) ?: return
            }else {
                field=value
            }
        }

    companion object {
        @Transient
        private var surgeonFlag:ISurgeon?=null
    }
}
