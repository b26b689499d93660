/*
 * Two click origins, each carrying a fixed lowercase snake_case string value.
 */
package com.gallafen.mall.ui.dialog.evaluation

enum class ClickFrom(val value: String) {
    EVALUATION_CARD("evaluation_card"),
    SERVICE_EVALUATION_BTN("service_evaluation_btn")

}
