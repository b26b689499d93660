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

/** Runs [block] with a success's value; what it throws is kept for [doOnJumpFailure]. */
internal inline fun <T> RemoteResult<T>.doOnSuccess(block: (T) -> Unit): RemoteResult<T> {
    if (this is RemoteResult.Success) {
        try {
            block(value)
        } catch (e: Exception) {
            uncaughtException = e
        }
    }
    return this
}

/** Hands a failure's throwable to [handler]. */
internal fun <T> RemoteResult<T>.doOnFailure(handler: (Throwable) -> Unit): RemoteResult<T> {
    if (this is RemoteResult.Failure) {
        handler(throwable)
    }
    return this
}

/** Hands what the success block threw to [handler]. */
internal fun <T> RemoteResult<T>.doOnJumpFailure(handler: (Throwable) -> Unit): RemoteResult<T> {
    uncaughtExceptionHandler = handler
    uncaughtException?.let(handler)
    return this
}
