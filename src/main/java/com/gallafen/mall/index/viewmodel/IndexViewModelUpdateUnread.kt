package com.gallafen.mall.index.viewmodel

private fun IndexViewModel.finishUpdateUnread() {
    updateReadJob = null
    if (continueRefresh) {
        updateUnread()
    }
}
