package com.gallafen.mall.index.viewmodel

internal fun IndexViewModel.finishUpdateUnread() {
    updateReadJob = null
    if (continueRefresh) {
        updateUnread()
    }
}
