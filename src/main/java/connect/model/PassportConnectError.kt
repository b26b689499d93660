package connect.model

import biometric.ConnectError

/**
 * Value object holding an error code, message and optional cause exception.
 */
class PassportConnectError {
    /** Error code */
    val code: String

    /** Cause exception if any */
    val cause: Throwable?

    /** Error message */
    val message: String

    /** The code and message under the names the connect log reads. */
    val errorCode: String get() = code

    val errorMessage: String get() = message

    /** A missing code, as a server error may leave it, is kept as the empty code. */
    constructor(code: String?, message: String, cause: Throwable? = null) {
        this.code = code ?: ""
        this.message = message
        this.cause = cause
    }

    /**
     * Return a copy with a different code (if provided)
     */
    fun withCode(code: String?): PassportConnectError {
        // A null or empty code returns this same instance. Otherwise the copy drops the cause.
        return if (code.isNullOrEmpty()) this else PassportConnectError(code, this.message)
    }

    /**
     * Return a copy with updated code and message
     */
    fun withCodeAndMessage(code: String?, message: String?): PassportConnectError {
        // This always creates a new instance, and the cause is dropped.
        return PassportConnectError(
            if (code.isNullOrEmpty()) this.code else code,
            if (message.isNullOrEmpty()) this.message else message
        )
    }

    /**
     * Return a copy with a different message (if provided)
     */
    fun withMessage(message: String?): PassportConnectError {
        // A null or empty message returns this same instance. Otherwise the copy drops the cause.
        return if (message.isNullOrEmpty()) this else PassportConnectError(this.code, message)
    }

    /**
     * Return a copy with the specified cause exception
     */
    fun withCause(cause: Throwable?): PassportConnectError {
        return PassportConnectError(this.code, this.message, cause)
    }

    /**
     * Convert to public [ConnectError] model
     */
    fun toConnectError(): ConnectError {
        // The cause is not carried into ConnectError.
        return ConnectError(this.code, this.message)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PassportConnectError) return false
        // Equality includes the cause, so errors that differ only by cause are not equal.
        return this.code == other.code && this.message == other.message && this.cause == other.cause
    }

    override fun hashCode(): Int {
        var result: Int = this.code.hashCode()
        result = 31 * result + this.message.hashCode()
        result = 31 * result + (if (this.cause != null) this.cause.hashCode() else 0)
        return result
    }

    override fun toString(): String {
        // The cause is left out of the text.
        return "PassportConnectError(code='" + this.code + "', message='" + this.message + "')"
    }
}
