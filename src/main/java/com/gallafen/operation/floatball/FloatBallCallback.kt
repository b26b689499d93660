/*
 * Receives the loaded float ball bean, or null when nothing should show.
 */
package com.gallafen.operation.floatball

import com.gallafen.operation.api.FloatBallBean

internal interface FloatBallCallback {

    fun onLoaded(floatBallBean: FloatBallBean?)
}
