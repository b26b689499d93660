/*
 * Callback notified when float ball data changes; the new value may be null.
 */
package com.gallafen.operation.floatball

import com.gallafen.operation.api.FloatBallBean

internal interface FloatBallListener {
    fun onFloatBallChanged(floatBallBean: FloatBallBean?)
}
