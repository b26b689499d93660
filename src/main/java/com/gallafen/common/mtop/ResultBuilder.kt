/*
 * Keeps one replaceable callback per request outcome (data, empty, loading, failure with code and
 * message, finish), each logging by default until a screen sets it. Several setter names write the
 * same field, so whichever runs last wins; several getters read the fields back.
 */
package com.gallafen.common.mtop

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
    /**
     * Unlike the other defaults, this logs at error level and includes both code and message.
     */
    var onFailed: (errorCode: String, errorMsg: String) -> Unit = { errorCode, errorMsg ->
        logging.Logger.error("ResultBuilder$: onFailed errorCode = $errorCode, errorMsg = $errorMsg")
    }
    /**
     * Set by both onFinish and onComplete; the later call replaces the earlier.
     */
    var dismissLoading: () -> Unit = {
        logging.Logger.debug("ResultBuilder$: dismissLoading")
    }

    /** The forms screens use to set the callbacks: onSuccess { }, onFailure { }, onEmpty { }, onError { }. */
    fun onSuccess(action: (data: T) -> Unit) { onSuccess = action }
    fun onFailure(action: (errorCode: String, errorMsg: String) -> Unit) { onFailed = action }
    /**
     * onFailure, onError and onFailed(action) all replace the same onFailed field.
     */
    fun onError(action: (errorCode: String, errorMsg: String) -> Unit) { onFailed = action }
    fun onEmpty(action: () -> Unit) { onDataEmpty = action }
    /** Runs once the answer is handled, after success, empty or failure alike. */
    fun onFinish(action: () -> Unit) { dismissLoading = action }
    /** The upgrade check's forms: onComplete { } (as onFinish), onFailed { }, onDataEmpty { }. */
    fun onComplete(action: () -> Unit) { dismissLoading = action }
    fun onFailed(action: (errorCode: String, errorMsg: String) -> Unit) { onFailed = action }
    fun onDataEmpty(action: () -> Unit) { onDataEmpty = action }
    /**
     * Returns the callback held at call time; a later onEmpty or onDataEmpty does not change a
     * function already returned.
     */
    fun getDataEmptyCallback(): () -> Unit = onDataEmpty

    /** The forms observers use to read them. */
    val successAction: (data: T) -> Unit get() = onSuccess
    fun successAction(): (data: T) -> Unit = onSuccess
    val emptyAction: () -> Unit get() = onDataEmpty
    fun emptyAction(): () -> Unit = onDataEmpty
    val loadingAction: () -> Unit get() = onLoading
    fun loadingAction(): () -> Unit = onLoading
    val errorAction: (errorCode: String, errorMsg: String) -> Unit get() = onFailed
    fun errorAction(): (errorCode: String, errorMsg: String) -> Unit = onFailed
    val failureAction: (errorCode: String, errorMsg: String) -> Unit get() = onFailed
    val onEmpty: () -> Unit get() = onDataEmpty
    /**
     * errorAction, failureAction and onError all read the same onFailed field.
     */
    val onError: (errorCode: String, errorMsg: String) -> Unit get() = onFailed
}
