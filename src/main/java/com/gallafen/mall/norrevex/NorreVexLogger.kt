/*
 * Writes debug and error lines under one tag, each formatted as componentId=... phase=... followed
 * by an optional detail.
 */
package com.gallafen.mall.norrevex

import android.util.Log

internal object NorreVexLogger {
    private const val TAG = "NorreVexLoader"

    fun logDebug(componentId: String, phase: String, detail: String) {
        Log.d(TAG, buildMessage(componentId, phase, detail))
    }

    /**
     * Only the throwable's simple class name is logged, not its message or stack trace; e.g.
     * errorCode E1 with an IOException gives detail "errorCode=E1 throwableType=IOException".
     */
    fun logError(componentId: String, phase: String, errorCode: String, throwable: Throwable? = null) {
        val throwableType = throwable?.javaClass?.simpleName ?: ""
        val detail = buildString {
            append("errorCode=")
            append(errorCode)
            if (throwableType.isNotBlank()) {
                append(" throwableType=")
                append(throwableType)
            }
        }
        Log.e(TAG, buildMessage(componentId, phase, detail))
    }

    private fun buildMessage(componentId: String, phase: String, detail: String): String {
        return buildString {
            append("componentId=")
            append(componentId)
            append(" phase=")
            append(phase)
            // A blank detail is dropped so the line has no trailing space.
            if (detail.isNotBlank()) {
                append(' ')
                append(detail)
            }
        }
    }
}
