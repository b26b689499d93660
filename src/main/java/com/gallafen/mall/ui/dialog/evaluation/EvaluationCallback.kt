/*
 * Single-method hook receiving evaluation results as a map plus a bundle builder.
 */
package com.gallafen.mall.ui.dialog.evaluation

import app.common.BundleBuilder2

/**
 * 评价回调
 */
interface EvaluationCallback {
    fun onEvaluation(evaluationStatus: EvaluationMap, bundle: BundleBuilder2)
}
