/*
 * Log-only lambda for the empty-data case; it does nothing else.
 */
package com.gallafen.common.mtop

import logging.logger3

val ResultBuilderOnDataEmpty: () -> Unit = {
    logger3.info("ResultBuilder$: onDataEmpty")
}
