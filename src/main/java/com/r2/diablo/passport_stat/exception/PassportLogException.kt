package com.r2.diablo.passport_stat.exception

/**
 * A failure of the passport log upload.
 */
class PassportLogException @JvmOverloads constructor(message: String, cause: Throwable? = null) :
    Exception(message, cause)
