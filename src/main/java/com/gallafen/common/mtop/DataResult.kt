/*
 * Result holder with three nested cases: success carrying data, empty, or error with optional code
 * and message.
 */
package com.gallafen.common.mtop

open class DataResult<T> {
    class SuccessResult<T>(val data: T) : DataResult<T>()
    class EmptyResult<T> : DataResult<T>()
    class ErrorResult2<T>(val errorCode: String?, val errorMessage: String?) :
        DataResult<T>()
}
