/*
 * Holds the evaluation dialog's state: extension info, a visibility flag, the currently selected
 * position and the position selected at finish. Every accessor first asks InstrumentAPI whether
 * the companion surgeonFlag supports its own string key. If it does, the call goes to
 * surgeonFlag's dispatch with this (plus the new value for setters) and the backing field is
 * bypassed; otherwise the field is read or written directly. Only code inside the class can change
 * extInfo and isShow, while selectPosition and selectFinishPosition can be set by anyone.
 */
package com.gallafen.mall.ui.dialog.evaluation

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

/**
 * 评价状态
 */
class EvaluationState constructor(
    extInfo: Map<String, String>,
    isShow: Boolean,
    selectPosition: EvaluationMap? = EvaluationMap.EMPTY,
    selectFinishPosition: EvaluationMap? = null
) {

    companion object {
        /**
         * A single value shared by all instances, so it steers the accessors of every
         * EvaluationState object at once.
         */
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }

    /**
     * 扩展信息
     */
    var extInfo: Map<String, String> = extInfo
        get() {
            if (InstrumentAPI.support(surgeonFlag, "2115209469")) {
                return surgeonFlag!!.`surgeon$dispatch`("2115209469", arrayOf(this)) as Map<String, String>
            } else {
                return field
            }
        }
        private set

    var isShow: Boolean = isShow
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-1118759170")) {
                return surgeonFlag!!.`surgeon$dispatch`("-1118759170", arrayOf(this)) as Boolean
            } else {
                return field
            }
        }
        private set

    /**
     * 当前选中位置
     */
    var selectPosition: EvaluationMap? = selectPosition
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-1198956278")) {
                return surgeonFlag!!.`surgeon$dispatch`("-1198956278", arrayOf(this)) as EvaluationMap?
            } else {
                return field
            }
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag, "814681674")) {
                // When the setter is dispatched, the new value goes only to surgeonFlag and the
                // backing field here stays unchanged.
                surgeonFlag!!.`surgeon$dispatch`("814681674", arrayOf(this, value))
            } else {
                field = value
            }
        }

    /**
     * 完成时的选中位置
     */
    var selectFinishPosition: EvaluationMap? = selectFinishPosition
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-1830667529")) {
                return surgeonFlag!!.`surgeon$dispatch`("-1830667529", arrayOf(this)) as EvaluationMap?
            } else {
                return field
            }
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag, "-1113016067")) {
                surgeonFlag!!.`surgeon$dispatch`("-1113016067", arrayOf(this, value))
            } else {
                field = value
            }
        }
}
