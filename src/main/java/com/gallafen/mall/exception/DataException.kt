/*
 * Defines a throwable that carries a string error code beside its message, plus a factory for the
 * empty-data case.
 */
package com.gallafen.mall.exception

/**
 * The message also goes to Throwable, so message and errorMessage hold the same text.
 */
class DataException(private val errorCodeValue: String,
                    private val errorMessageValue: String) : Throwable(errorMessageValue) {

    companion object Factory {

        private const val CODE_DATA_NULL = "code_data_null"
        private const val CODE_COMPONENT_ERROR = "code_component_error"

        fun createEmpty(): DataException {
            return DataException(CODE_DATA_NULL, "数据为空")
        }
    }

    val errorCode: String
        get() = errorCodeValue

    val errorMessage: String
        get() = errorMessageValue
}
