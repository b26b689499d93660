/*
 * Declares privacy agreement queries and recording, privacy checks, and a browsing dialog with
 * separate agree and refuse callbacks.
 */
package com.gallafen.privacy.api

import android.app.Activity

interface IPrivacyServiceNew {

    fun isAgreePrivacy(): Boolean

    fun agreePrivacy(agreeFrom: Int)

    fun checkPrivacy(activity: Activity)

    fun launchBrowsingModePage()

    fun showBrowsingPrivacyDialog(activity: Activity, agree: () -> Unit, refuse: () -> Unit)
}
