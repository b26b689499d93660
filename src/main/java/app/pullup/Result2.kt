/*
 * Holds either a success value or a throwable; Failure fits any Result2<T> through Nothing.
 */
package app.pullup

sealed class Result2<out T> {
    data class Success<out T>(val value: T) : Result2<T>()
    data class Failure(val throwable: Throwable) : Result2<Nothing>()
}
