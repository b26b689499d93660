/*
 * Callback contract whose one method does nothing by default.
 */
package link

interface VisibleDelayCallback<T> {
    fun openOnVisibleToUserDelay() {}
}
