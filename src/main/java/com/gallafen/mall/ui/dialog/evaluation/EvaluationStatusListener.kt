/*
 * Callback that receives a selected EvaluationMap status together with a ParamsBuilder of
 * parameters.
 */
package com.gallafen.mall.ui.dialog.evaluation

import bundle.ParamsBuilder

interface EvaluationStatusListener {
    fun onStatusSelected(evaluationStatus: EvaluationMap, bundle: ParamsBuilder)

}
