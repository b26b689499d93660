/*
 * Log-only lambda for the dismissLoading step; it does nothing else.
 */
package com.gallafen.common.mtop

import logging.logger3

val ResultBuilderDismissLoading: () -> Unit = {
    logger3.info("ResultBuilder$: dismissLoading")
}
