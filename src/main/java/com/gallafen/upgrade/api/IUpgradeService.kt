/*
 * Declares the upgrade check entry point; updateParams and showConfirmDialog have defaults, but
 * isFromSetting must always be passed.
 */
package com.gallafen.upgrade.api

import android.app.Activity
import androidx.annotation.Keep

@Keep
public interface IUpgradeService {
    fun checkUpgrade(activity: Activity?, updateParams: UpdateParams? = null, isFromSetting: Boolean, showConfirmDialog: Boolean = true)
}
