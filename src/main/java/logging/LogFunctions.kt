package logging

/**
 * Writes one message through the logging facade, like [Logger.log].
 */
fun log(message: Any?) = Logger.log(message)
