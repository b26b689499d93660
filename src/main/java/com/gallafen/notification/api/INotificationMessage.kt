package com.gallafen.notification.api

import android.net.Uri

/**
 * Only title is non-null; message and navigationUri may be absent.
 */
@Deprecated("")
interface INotificationMessage  {

    val message: String?

    val title: String

    val navigationUri: Uri?
}
