package com.gallafen.mall.ui.dialog.evaluation

/**
 * Codes 1–5 match the list documented on EvaluationArggDTO.judgedScene, so keep the two in step.
 */
enum class EScene(val code: Int) {
    VERIFY_FAIL(1), // 验号失败
    CHANGE_FAIL(2), // 改密失败
    SEND_DONE(3),   // 发货完成
    ON_SALE(4),     // 售卖中
    AFTER_SALE(5)   // 售卖后
}
