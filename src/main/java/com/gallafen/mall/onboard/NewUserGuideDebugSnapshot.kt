/*
 * Captures one moment of new-user-guide state and turns it into a plain-text diagnostic report.
 * The constructor takes six inputs: the runtime gray cache, two raw debug property strings, the
 * stored install-cycle state, user state and derived business results. buildReport reads them in a
 * fixed order into six labelled sections, one line per field. Private formatters turn nulls into
 * an uninitialized marker and integer scheme codes into a code plus a label, so a missing snapshot
 * or an unknown code still prints a line instead of failing.
 */
package com.gallafen.mall.onboard

/**
 * Only a holder for values read elsewhere: building the report reads the fields and the clock and
 * changes no state.
 */
data class NewUserGuideDebugSnapshot(
    val gray: GrayDebugState,
    val debugGrayProperty: String,
    val debugGroupProperty: String,
    val storage: NewUserGuideStorageDebugState,
    val user: NewUserGuideUserDebugState,
    val derived: NewUserGuideDerivedDebugState
) {

    /**
     * Each call stamps System.currentTimeMillis() on the second line, so two reports from the same
     * snapshot differ on that line.
     */
    fun buildReport(): String {
        return buildString {
            appendLine("新用户引导状态诊断")
            appendLine("生成时间戳（generatedAt）=${System.currentTimeMillis()}")
            appendLine()
            appendLine("[运行时灰度缓存]")
            appendLine("灰度是否已加载（loaded）=${formatBoolean(gray.loaded)}")
            appendLine("原始选游戏页模式（gameSelectPageMode）=${formatValue(gray.gameSelectPageMode)}")
            appendLine("原始选游戏页倒计时秒数（countDownTime）=${formatValue(gray.countDownTime)}")
            appendLine("首页选游戏方案（gamePop）=${formatGamePop(gray.gamePop)}")
            appendLine("商列引导方案（goodsListVersion）=${formatGoodsListVersion(gray.goodsListVersion)}")
            appendLine("商详引导方案（goodsDetailVersion）=${formatGoodsDetailVersion(gray.goodsDetailVersion)}")
            appendLine()
            appendLine("[Debug 系统属性]")
            appendLine("原始选游戏页强制模式（debug.com.jym.mall.gray）=${formatDebugProperty(debugGrayProperty)}")
            appendLine("新用户引导强制实验组（debug.com.jym.mall.new_user_guide_group）=${formatDebugProperty(debugGroupProperty)}")
            appendLine()
            appendLine("[安装周期稳定快照]")
            appendLine("V2 快照是否已初始化（initialized）=${formatBoolean(storage.initialized)}")
            appendLine("快照 JSON 是否存在（snapshotPresent）=${formatBoolean(storage.snapshotPresent)}")
            appendLine("快照 JSON 是否解析成功（snapshotParseSuccess）=${formatBoolean(storage.snapshotParseSuccess)}")
            // storage.snapshot is read with safe calls, so when no snapshot object exists every
            // line in this group prints the uninitialized marker instead of throwing.
            appendLine("快照结构版本（schemaVersion）=${formatValue(storage.snapshot?.schemaVersion)}")
            appendLine("是否存在任一新引导方案（enabled）=${formatBoolean(storage.snapshot?.enabled)}")
            appendLine("实验诊断分组（experimentGroup）=${formatValue(storage.snapshot?.experimentGroup)}")
            appendLine("首页选游戏方案（gamePop）=${formatGamePop(storage.snapshot?.gamePop)}")
            appendLine("商列引导方案（goodsListVersion）=${formatGoodsListVersion(storage.snapshot?.goodsListVersion)}")
            appendLine("商详引导方案（goodsDetailVersion）=${formatGoodsDetailVersion(storage.snapshot?.goodsDetailVersion)}")
            appendLine("快照来源或降级原因（reason）=${formatValue(storage.snapshot?.reason)}")
            appendLine()
            appendLine("[本地一次性状态]")
            appendLine("选游戏流程是否已处理（gameChoiceHandled）=${formatBoolean(storage.gameChoiceHandled)}")
            appendLine("首页引导是否待展示（homePending）=${formatBoolean(storage.homePending)}")
            appendLine("商列引导是否待触发（goodsListPending）=${formatBoolean(storage.goodsListPending)}")
            appendLine("是否已使用商列筛选（goodsFilterUsed）=${formatBoolean(storage.goodsFilterUsed)}")
            appendLine("商详安全报告引导是否完成（detailSecurityDone）=${formatBoolean(storage.detailSecurityDone)}")
            // bargainShowCount is interpolated directly rather than through formatValue, so it
            // never shows the uninitialized marker.
            appendLine("议价引导已展示次数（bargainShowCount）=${storage.bargainShowCount}")
            appendLine("是否已点击去议价（bargainClicked）=${formatBoolean(storage.bargainClicked)}")
            appendLine()
            appendLine("[用户资格与历史兼容状态]")
            // selectedGameCount is also interpolated directly, unlike the neighbouring ID and name
            // fields.
            appendLine("本地已选游戏数量（selectedGameCount）=${user.selectedGameCount}")
            appendLine("当前首选游戏 ID（firstGameId）=${formatValue(user.firstGameId)}")
            appendLine("当前首选游戏名称（firstGameName）=${formatValue(user.firstGameName)}")
            appendLine("旧 OnBoard 是否已处理（app_on_board_checked）=${formatBoolean(user.appOnBoardChecked)}")
            appendLine("旧选游戏页是否待展示（need_select_game_on_board）=${formatBoolean(user.needSelectGameOnBoard)}")
            appendLine()
            appendLine("[业务派生结果]")
            appendLine("派生结果是否可用（initialized）=${formatBoolean(derived.initialized)}")
            appendLine("首页当前方案（homeScheme）=${formatValue(derived.homeScheme)}")
            appendLine("首页引导当前是否应展示（homeShouldShow）=${formatBoolean(derived.homeShouldShow)}")
            appendLine("商列当前方案（goodsListScheme）=${formatValue(derived.goodsListScheme)}")
            appendLine("商列引导当前是否待触发（goodsListPending）=${formatBoolean(derived.goodsListPending)}")
            appendLine("商列蒙层当前是否应展示（goodsListShouldShow）=${formatBoolean(derived.goodsListShouldShow)}")
            appendLine("商列筛选是否强制至少选择一项（goodsListForceSelection）=${formatBoolean(derived.goodsListForceSelection)}")
            appendLine("商详当前方案（detailScheme）=${formatValue(derived.detailScheme)}")
            appendLine("商详新引导是否启用（detailEnabled）=${formatBoolean(derived.detailEnabled)}")
            appendLine("商详安全报告引导当前是否应展示（showSecurityGuide）=${formatBoolean(derived.showSecurityGuide)}")
            appendLine("议价引导当前是否应展示（showBargainGuide）=${formatBoolean(derived.showBargainGuide)}")
            appendLine("议价引导剩余可展示次数（bargainRemainingCount）=${formatValue(derived.bargainRemainingCount)}")
        }
    }

    /**
     * Three-way mapping keeps an unset flag distinguishable from a real false. For example, null
     * gives the uninitialized marker, while false gives "false（否）".
     */
    private fun formatBoolean(value: Boolean?): String = when (value) {
        true -> "true（是）"
        false -> "false（否）"
        null -> "<未初始化>"
    }

    /**
     * Any non-null value is printed through its own toString(). For example, an Int 3 prints as
     * "3", and null prints the marker.
     */
    private fun formatValue(value: Any?): String = value?.toString() ?: "<未初始化>"

    /**
     * The debug properties arrive as plain strings, so "unset" is an empty value here, not null.
     * An empty value is shown as a label saying the real configuration is followed. Any other text
     * is printed verbatim.
     */
    private fun formatDebugProperty(value: String): String =
        value.ifEmpty { "<空：跟随真实配置>" }

    /**
     * Codes 0 to 2 get named labels. Any other non-null code, for example 5, prints as "5" plus a
     * note that it falls back to the original scheme. That note is only text in the report.
     */
    private fun formatGamePop(value: Int?): String = when (value) {
        0 -> "0（原始选游戏页 / ORIGINAL）"
        1 -> "1（先选需求后选游戏 / PURPOSE_FIRST）"
        2 -> "2（先选游戏后选需求 / GAME_FIRST）"
        null -> "<未初始化>"
        else -> "${value}（非法值，将降级为原始方案）"
    }

    /**
     * Same pattern as formatGamePop. Here 1 is labelled as forced selection with auto-subscribe,
     * and 2 as entering the filter with an empty exit allowed.
     */
    private fun formatGoodsListVersion(value: Int?): String = when (value) {
        0 -> "0（原始商列 / ORIGINAL）"
        1 -> "1（强制选择并自动订阅 / FORCE_SELECTION_AND_SUBSCRIBE）"
        2 -> "2（进入筛选，允许空条件退出 / ENTER_FILTER）"
        null -> "<未初始化>"
        else -> "${value}（非法值，将降级为原始方案）"
    }

    /**
     * Same pattern again, with labels for the original detail page and two detail schemes.
     */
    private fun formatGoodsDetailVersion(value: Int?): String = when (value) {
        0 -> "0（原始商详）"
        1 -> "1（商详方案一）"
        2 -> "2（商详方案二）"
        null -> "<未初始化>"
        else -> "${value}（非法值，将降级为原始方案）"
    }
}
