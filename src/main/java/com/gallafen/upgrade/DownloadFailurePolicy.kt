/*
 * Maps the forced-update flag to a download-failure action: forced reshows the upgrade dialog,
 * otherwise a failure toast appears.
 */
package com.gallafen.upgrade

/**
 * 升级弹窗下载失败后的分流策略。
 *
 * 该对象只负责把“强制更新 / 非强制更新”的失败结果映射到统一行为。
 */
object DownloadFailurePolicy {
    fun resolveFailureAction(forceFlag: Boolean): DownloadFailureAction {
        return if (forceFlag) {
            DownloadFailureAction.RESHOW_UPGRADE_DIALOG
        } else {
            DownloadFailureAction.SHOW_FAILURE_TOAST
        }
    }
}
