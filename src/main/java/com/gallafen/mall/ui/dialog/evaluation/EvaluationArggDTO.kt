/*
 * Bundles what an evaluation dialog needs: satisfied and not-satisfied reason lists, a submit
 * flag, an error message, the existing evaluation, the judged scene code, a service evaluation
 * button flag and the workNo string. Every field is nullable and starts null, so callers must
 * treat an unset Boolean as distinct from false. Each getter and setter checks the shared
 * companion hook with its own key. It then either hands the call to surgeon$dispatch or uses the
 * backing field directly.
 */
package com.gallafen.mall.ui.dialog.evaluation

import androidx.annotation.Keep

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

@Keep
class EvaluationArggDTO {
    /** 满意 */
    var satisfyReasonList: List<EvaluationReasonDTO>? = null
        get() {
            return if (InstrumentAPI.support(`$surgeonFlag`, "-1956545061")){
                // The cast to List<EvaluationReasonDTO>? does not check element types, so a list
                // of other objects passes here and fails only when an element is used as
                // EvaluationReasonDTO.
                `$surgeonFlag`!!.`surgeon$dispatch`("-1956545061", arrayOf<Any?>(this)) as List<EvaluationReasonDTO>?
            }else field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`, "664005353")){
                `$surgeonFlag`!!.`surgeon$dispatch`("664005353", arrayOf<Any?>(this,value))
            }else field = value
        }

    /** 不满意 */
    var badOrNormalReasonList: List<EvaluationReasonDTO>? = null
        get() {
            return if (InstrumentAPI.support(`$surgeonFlag`, "1983114567")){
                `$surgeonFlag`!!.`surgeon$dispatch`("1983114567", arrayOf<Any?>(this)) as List<EvaluationReasonDTO>?
            }else field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`, "-367721731")){
                `$surgeonFlag`!!.`surgeon$dispatch`("-367721731", arrayOf<Any?>(this,value))
            }else field = value
        }

    /** 是否能提交 */
    var canSubmit: Boolean? = null
        get() {
            // canSubmit is a nullable Boolean, so a check such as canSubmit == true treats null
            // like false, while canSubmit != false treats null like true.
            return if (InstrumentAPI.support(`$surgeonFlag`, "-647843066")){
                `$surgeonFlag`!!.`surgeon$dispatch`("-647843066", arrayOf<Any?>(this)) as Boolean?
            }else field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`, "-687370152")){
                `$surgeonFlag`!!.`surgeon$dispatch`("-687370152", arrayOf<Any?>(this,value))
            }else field = value
        }

    /** 错误信息 */
    var errorMsg: String? = null
        get() {
            return if (InstrumentAPI.support(`$surgeonFlag`, "-157325568")){
                `$surgeonFlag`!!.`surgeon$dispatch`("-157325568", arrayOf<Any?>(this)) as String?
            }else field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`, "-464453154")){
                `$surgeonFlag`!!.`surgeon$dispatch`("-464453154", arrayOf<Any?>(this,value))
            }else field = value
        }

    /** 评价数据 */
    var evaluation: EvaluationDTO? = null
        get() {
            return if (InstrumentAPI.support(`$surgeonFlag`, "2063786774")){
                `$surgeonFlag`!!.`surgeon$dispatch`("2063786774", arrayOf<Any?>(this)) as EvaluationDTO?
            }else field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`, "47193240")){
                `$surgeonFlag`!!.`surgeon$dispatch`("47193240", arrayOf<Any?>(this,value))
            }else field = value
        }

    /** 判断场景 1-验号失败 2-改密失败 3-发货完成 4-售卖中 5-售卖后 */
    var judgedScene: Int? = null
        get() {
            // The raw Int is stored, not an EScene. Codes 1 to 5 line up with EScene.code, and any
            // other number is stored and returned unchanged.
            return if (InstrumentAPI.support(`$surgeonFlag`, "-1664922183")){
                `$surgeonFlag`!!.`surgeon$dispatch`("-1664922183", arrayOf<Any?>(this)) as Int?
            }else field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`, "621175449")){
                `$surgeonFlag`!!.`surgeon$dispatch`("621175449", arrayOf<Any?>(this,value))
            }else field = value
        }

    var showServiceEvaluationBtn: Boolean? = null
        get() {
            // Like canSubmit, this flag stays null until it is set, and null is distinct from
            // false.
            return if (InstrumentAPI.support(`$surgeonFlag`, "840329070")){
                `$surgeonFlag`!!.`surgeon$dispatch`("840329070", arrayOf<Any?>(this)) as Boolean?
            }else field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`, "-1312788600")){
                `$surgeonFlag`!!.`surgeon$dispatch`("-1312788600", arrayOf<Any?>(this,value))
            }else field = value
        }

    /** 客服号 */
    var workNo: String? = null
        get() {
            return if (InstrumentAPI.support(`$surgeonFlag`, "1440708569")){
                `$surgeonFlag`!!.`surgeon$dispatch`("1440708569", arrayOf<Any?>(this)) as String?
            }else field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`, "317200677")){
                `$surgeonFlag`!!.`surgeon$dispatch`("317200677", arrayOf<Any?>(this,value))
            }else field = value
        }


    /**
     * One static hook slot serves every instance, so routing an accessor affects all
     * EvaluationArggDTO objects at once.
     */
    companion object{
        // hotpatch hook, looked up by name
        @Transient
        @JvmStatic
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
