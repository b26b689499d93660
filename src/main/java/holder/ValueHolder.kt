/*
 * Holds a nullable value, an int version starting at 0 and a nullable flag starting false, each
 * written only by its setter.
 */
package holder

class ValueHolder<T> {
    private var value: T? = null
    fun setValue(value: T?) {
        this.value = value
    }

    private var version = 0
    fun setVersion(version: Int) {
        this.version = version
    }

    private var flag: Boolean? = false
    fun setFlag(flag: Boolean?) {
        this.flag = flag
    }
}
