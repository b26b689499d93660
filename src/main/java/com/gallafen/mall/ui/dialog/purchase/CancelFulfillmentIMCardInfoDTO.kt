/*
 * Holds data for a cancel-fulfillment card: an optional list of reason options, each with a code,
 * title and selection flag, and optional tips text. Every property is a plain mutable field whose
 * accessors only store and return it.
 */
package com.gallafen.mall.ui.dialog.purchase

import androidx.annotation.Keep

import java.io.Serializable

@Keep
class CancelFulfillmentIMCardInfoDTO : Serializable {

    var applyReasonList: List<ApplyReasonOption>? = null
        set(value) {
            field = value
        }
        get() = field

    var tips: String? = null
        set(value) {
            field = value
        }
        get() = field


    @Keep
    class ApplyReasonOption {
        var code: String? = null
            set(value) {
                field = value
            }
            get() = field
        var title: String? = null
            set(value) {
                field = value
            }
            get() = field
        /**
         * Starts false, so an option counts as unselected until something sets it.
         */
        var isSelect: Boolean = false
            set(value) {
                field = value
            }
            get() = field
    }
}
