/*
 * Declares a generic callback with a success result or an error code, message and extras.
 */
package callback2

/**
 * 自定义callback
 */
public interface Callback2<T> {
    fun onSuccess(result: T? = null)
    fun onError2(code: Int?,  msg: String?, vararg extra: Any?)

}
