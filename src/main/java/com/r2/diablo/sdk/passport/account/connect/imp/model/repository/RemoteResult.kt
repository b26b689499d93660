package com.r2.diablo.sdk.passport.account.connect.imp.model.repository

sealed class RemoteResult<out T> {

    data class Success<out T>(val value: T) : RemoteResult<T>()

    /**
     * Typed as Nothing, so one Failure fits a RemoteResult of any T.
     */
    data class Failure(val throwable: Throwable) : RemoteResult<Nothing>() {

        /**
         * Declared in the body, so equals, hashCode and copy ignore it.
         */
        internal var failureCallback: ((throwable: Throwable) -> Unit)? = null
    }

    internal var uncaughtException: Throwable? = null

    internal var uncaughtExceptionHandler: ((throwable: Throwable) -> Unit)? = null
}
