/*
 * Sets up the page header's WebDialogConfig: it is always cancelable and visible, back navigation
 * is enabled only on full-screen pages, and other pages get a greeting title.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import com.r2.diablo.sdk.passport.account.core.ui.WebDialogConfig

class TitleConfigurator(
        private val initializer: LoginPageInitializer
) : (WebDialogConfig) -> Unit {
    override fun invoke(dialog: WebDialogConfig) {

        dialog.apply {
            cancelable = true
            visible = true
            // A null config counts as true, so full-screen pages get back navigation by default.
            enabled = ((initializer.loginOpenConfig?.isShowBackNav ?: true)
                    && initializer.fragment.isFullScreenPage)
            //非全屏页显示业务名称
            if (!initializer.fragment.isFullScreenPage) {

                // With no config the business name is empty, leaving only the greeting prefix.
                title = "欢迎来到${initializer.loginOpenConfig?.bizName ?: ""}"
            }
        }
    }
}
