package com.r2.diablo.passport_stat.local

/**
 * Adds to or reads a passport log just before and just after it is committed.
 */
interface PassportLogTransformer {
    fun beforeCommit(builder: PassportLogBuilder)

    fun afterCommit(builder: PassportLogBuilder)
}
