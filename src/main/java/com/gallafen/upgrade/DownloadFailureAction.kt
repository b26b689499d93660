package com.gallafen.upgrade

/**
 * 下载失败时的动作。
 */
enum class DownloadFailureAction {
    /** 重新显示升级对话框 */
    RESHOW_UPGRADE_DIALOG,

    /** 仅吐司提示下载失败 */
    SHOW_FAILURE_TOAST,

    /** 不做处理 */
    NONE
}
