/*
 * Describes one refund reason for a fulfillment: id, detail text, duty type, confirmation tips and
 * a selection flag.
 */
package com.gallafen.mall.ui.dialog.purchase

import androidx.annotation.Keep

@Keep
class FulfillmentRefundReasonDTO(isSelect: Boolean) {

    var reasonId: String? = null
        set(value) {
            field = value
        }
        get() = field

    var reasonDetail: String? = null
        set(value) {
            field = value
        }
        get() = field

    var dutyType: Int? = null
        set(value) {
            field = value
        }
        get() = field

    var refundConfirmTips: String? = null
        set(value) {
            field = value
        }
        get() = field

    /**
     * Only this flag takes its start value from the constructor; every other property starts null
     * and must be assigned afterwards.
     */
    var isSelect: Boolean = isSelect
        set(value) {
            field = value
        }
        get() = field

}
