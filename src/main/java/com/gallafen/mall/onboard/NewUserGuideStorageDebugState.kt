package com.gallafen.mall.onboard

import com.gallafen.mall.onboard.model.NewUserGuideSnapshot

/**
 * 调试页本地快照。
 */
data class NewUserGuideStorageDebugState(
    val initialized: Boolean,
    val snapshotPresent: Boolean,
    val snapshotParseSuccess: Boolean,
    val snapshot: NewUserGuideSnapshot?,
    val gameChoiceHandled: Boolean,
    val homePending: Boolean,
    val goodsListPending: Boolean,
    val goodsFilterUsed: Boolean,
    val detailSecurityDone: Boolean,
    val bargainShowCount: Int,
    val bargainClicked: Boolean
)
