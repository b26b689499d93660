package com.gallafen.common.mtop

/**
 * Every callback defaults to a log call only, so any callback the caller leaves unset does nothing
 * else.
 */
class ResultBuilder<T> {
    var onSuccess: (data: T) -> Unit = {
        logging.Logger.debug("ResultBuilder$: onSuccess")
    }
    var onDataEmpty: () -> Unit = {
        logging.Logger.debug("ResultBuilder$: onDataEmpty")
    }
    var onLoading: () -> Unit = {
        logging.Logger.debug("ResultBuilder$: onLoading")
    }
    var onFailed: (errorCode: String, errorMsg: String) -> Unit = { errorCode, errorMsg ->
        logging.Logger.error("ResultBuilder$: onFailed errorCode = $errorCode, errorMsg = $errorMsg")
    }
    var dismissLoading: () -> Unit = {
        logging.Logger.debug("ResultBuilder$: dismissLoading")
    }


}
