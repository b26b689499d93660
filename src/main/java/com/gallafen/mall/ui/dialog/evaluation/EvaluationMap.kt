/*
 * Enumerates evaluation levels by integer code, with lookup from a code back to its level.
 */
package com.gallafen.mall.ui.dialog.evaluation

enum class EvaluationMap(val value: Int = 0) {
    EMPTY(0),
    SATISFIED(1),
    ORDINARY(2),
    DISSATISFIED(3);

    companion object {
        /**
         * Returns null for codes outside 0–3, such as 4.
         */
        fun fromValue(value: Int): EvaluationMap? {
            return EvaluationMap.values().find { it.value == value }
        }
    }
}
