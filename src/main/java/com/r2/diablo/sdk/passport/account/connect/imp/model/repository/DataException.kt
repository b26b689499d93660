/*
 * Carries a nullable error code and message as a throwable, and the message is also passed on as
 * the Throwable message.
 */
package com.r2.diablo.sdk.passport.account.connect.imp.model.repository

class DataException(val errorCode: String?, val errorMsg: String?) : Throwable(errorMsg) {

    override fun toString(): String {
        return "DataException(errorCode=$errorCode, errorMsg=$errorMsg)"
    }
}
