package logging

/**
 * Kotlin handle on the logging facade: `logger3.info("...")` writes like [Logger.info].
 */
object logger3 {
    fun info(message: String?) = Logger.info(message)

    fun warn(message: String?) = Logger.warn(message)

    fun error(message: String?) = Logger.error(message)
}
