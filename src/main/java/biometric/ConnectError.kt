/*
 * Error value passed to a connect callback, made of a string code and a message. The constructor
 * accepts any code string, and the companion constants give the fixed codes.
 */
package biometric

/**
 * The error that a passport account connect (pull-up login between apps) hands to its
 * IPassportConnectCallback: a code and a message for the caller.
 */
open class ConnectError(val errorCode: String, val errorMessage: String) {

    /**
     * Quotes both fields. For example, code CONNECT_FAILURE_LOGIN_CANCEL with message x prints
     * ConnectError(errorCode='PASSPORT_CONNECT_FAILURE_LOGIN_CANCEL', errorMessage='x').
     */
    override fun toString(): String = "ConnectError(errorCode='$errorCode', errorMessage='$errorMessage')"

    /**
     * Codes are plain strings compared by value, and all of them start with PASSPORT_CONNECT_.
     * CONNECT_WARNING_SID_DIFFERENCE is the only one whose value has WARNING where the others have
     * FAILURE.
     */
    companion object {
        const val CONNECT_FAILURE_EXCEPTION = "PASSPORT_CONNECT_FAILURE_EXCEPTION"
        const val CONNECT_FAILURE_JUMP_CANCEL = "PASSPORT_CONNECT_FAILURE_JUMP_CANCEL"
        const val CONNECT_FAILURE_JUMP_FAIL = "PASSPORT_CONNECT_FAILURE_JUMP_FAIL"
        const val CONNECT_FAILURE_JUMP_FAIL_NO_HANDLE = "PASSPORT_CONNECT_FAILURE_JUMP_FAIL_NO_HANDLE"
        const val CONNECT_FAILURE_LOGIN_CANCEL = "PASSPORT_CONNECT_FAILURE_LOGIN_CANCEL"
        const val CONNECT_FAILURE_LOGIN_FAIL = "PASSPORT_CONNECT_FAILURE_LOGIN_FAIL"
        const val CONNECT_FAILURE_CONNECT_SCENE_LOST = "PASSPORT_CONNECT_FAILURE_CONNECT_SCENE_LOST"
        const val CONNECT_FAILURE_BIZ_ID_LOST = "PASSPORT_CONNECT_FAILURE_BIZ_ID_LOST"
        const val CONNECT_FAILURE_APP_CODE_LOST = "PASSPORT_CONNECT_FAILURE_APP_CODE_LOST"
        const val CONNECT_FAILURE_TARGET_LOST = "PASSPORT_CONNECT_FAILURE_TARGET_LOST"
        const val CONNECT_WARNING_SID_DIFFERENCE = "PASSPORT_CONNECT_WARNING_SID_DIFFERENCE"
    }
}
