/*
 * Passes a permission request result back to SystemPermissionFragment. A grant triggers
 * refreshPermission and a refusal shows a toast.
 */
package com.gallafen.mall.permissionmanage

import com.gallafen.base.common.ToastUtils
import com.gallafen.permission.api.OnResultCallback

class PermissionResultCallback(private val fragment: SystemPermissionFragment) : OnResultCallback {
    /**
     * Only isGranted is used; grantedPerm is ignored.
     */
    override fun onResult(isGranted: Boolean, vararg grantedPerm: String?) {
        if (isGranted) {
            fragment.refreshPermission()
        } else {
            ToastUtils.showToastMessage("未授权")
        }
    }

}
