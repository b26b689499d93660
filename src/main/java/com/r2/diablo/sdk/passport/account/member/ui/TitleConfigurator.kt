package com.r2.diablo.sdk.passport.account.member.ui

import com.r2.diablo.sdk.passport.account.core.ui.WebDialogConfig

class TitleConfigurator(
        private val initializer: ViewConfigInitializer
) : (dialog: WebDialogConfig) -> Unit {
    override fun invoke(dialog: WebDialogConfig) {

        dialog.apply {
            setCancelable(true)
            setVisible(true)
            // Back navigation is enabled only on full-screen pages, and defaults to on when no
            // config or flag is set.
            setEnabled((initializer.loginOpenConfig?.isShowBackNav ?: true)
                    && initializer.fragment.isFullScreenPage)
            //非全屏页显示业务名称
            if (!initializer.fragment.isFullScreenPage) {

                setTitle("欢迎来到${initializer.loginOpenConfig?.bizName}")
            }
        }
    }
}
