/*
 * Declares a hook for copying a share password from an Activity.
 */
package com.gallafen.share.api

import android.app.Activity

interface IShareExpand {
    fun copyPassword(activity: Activity, shareBean: ShareBean)
}
