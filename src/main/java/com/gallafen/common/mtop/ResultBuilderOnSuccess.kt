/*
 * Logs success but ignores the value it is passed.
 */
package com.gallafen.common.mtop

import logging.logger3

val ResultBuilderOnSuccess: (Any?) -> Unit = {
    logger3.info("ResultBuilder$: onSuccess")
}
