/*
 * Log-only lambda for the loading state; it does nothing else.
 */
package com.gallafen.common.mtop

import logging.logger3

val ResultBuilderOnLoading: () -> Unit = {
    logger3.info("ResultBuilder$: onLoading")
}
