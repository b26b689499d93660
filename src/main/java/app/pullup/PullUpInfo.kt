/*
 * Holds a pull-up's launch URL and source, plus two mutable values: currentFrom, which starts as
 * the URL or an empty string, and a label that starts empty.
 */
package app.pullup

/**
 * 内部、外部上拉的数据对象
 */
class PullUpInfo(
    private val url: String?,
    // 来自哪里的拉起
    private val source: String
) {
    private var current: String = url ?: ""

    private var extra: String = ""

    val pullUpFrom: String
        get() = source

    val pullUpUrl: String?
        get() = url

    val currentFrom: String
        get() = current

    fun setCurrentFrom(from: String) {
        current = from
    }


    fun setLabel(label: String) {
        extra = label
    }

    val label: String
        get() = extra

    companion object
}
