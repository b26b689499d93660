package com.gallafen.mall.onboard

/**
 * 调试页读取的用户引导状态。
 */
data class NewUserGuideUserDebugState(
    val selectedGameCount: Int,
    val firstGameId: String?,
    val firstGameName: String?,
    val appOnBoardChecked: Boolean,
    val needSelectGameOnBoard: Boolean
)
