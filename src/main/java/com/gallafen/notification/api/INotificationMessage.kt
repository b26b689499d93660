/*
 * Declares a deprecated contract for a notification's title, optional message and optional
 * navigation Uri.
 */
package com.gallafen.notification.api

import android.net.Uri

@Deprecated("")
interface INotificationMessage  {

    fun getMessage(): String?

    fun getTitle(): String

    fun getNavigationUri(): Uri?
}
