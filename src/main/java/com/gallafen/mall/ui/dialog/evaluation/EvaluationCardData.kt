package com.gallafen.mall.ui.dialog.evaluation

/**
 * The data of an evaluation card row: the evaluation state under the name its view holders use.
 */
typealias EvaluationCardData = EvaluationState

/** The card's parameters (message extension or dialog arguments). */
fun EvaluationCardData.params(): Map<String, String> = extInfo

/** Whether the card shows its tip texts. */
fun EvaluationCardData.isShowTip(): Boolean = isShow

/** The rating already given, or null while none is known. */
fun EvaluationCardData.satisfaction(): EvaluationMap? = selectFinishPosition

fun EvaluationCardData.updateSatisfaction(value: EvaluationMap?) {
    selectFinishPosition = value
}

/** The option chosen on the card and not yet sent. */
fun EvaluationCardData.selectedEvaluation(): EvaluationMap? = selectPosition

fun EvaluationCardData.updateSelectedEvaluation(value: EvaluationMap?) {
    selectPosition = value
}
