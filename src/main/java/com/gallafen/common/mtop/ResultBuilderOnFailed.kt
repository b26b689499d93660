/*
 * Logs the error code and message at error level, and nothing more.
 */
package com.gallafen.common.mtop

import logging.logger3

val ResultBuilderOnFailed: (String?, String?) -> Unit = { errorCode, errorMsg ->
    logger3.error("ResultBuilder$: onFailed errorCode = $errorCode, errorMsg = $errorMsg")
}
