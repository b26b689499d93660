/*
 * Factory that always returns a new MessageSettingViewModel for MessageSettingFragment's
 * viewModels delegate, whatever modelClass is asked for.
 */
package com.gallafen.mall.message.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallafen.mall.message.viewmodel.MessageSettingViewModel

class MessageSettingFragmentViewModel21 internal constructor() : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MessageSettingViewModel() as T
    }
}
