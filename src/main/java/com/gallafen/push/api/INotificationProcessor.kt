/*
 * Hook that shows an AgooMessage as a notification and returns a nullable Int.
 */
package com.gallafen.push.api

import com.gallafen.push.api.model.AgooMessage

interface INotificationProcessor {
    fun showNotification(agooMessage: AgooMessage?): Int?
}
