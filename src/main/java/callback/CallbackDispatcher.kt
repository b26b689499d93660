/*
 * Forwards each ability result type to its matching method on one fixed listener: executing
 * results to ongoingCallback, finish to onCallback, errors to onErrorCallback.
 */
package callback

import com.alibaba.ability.callback.IOnCallbackListener
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecutingResult
import com.alibaba.ability.result.FinishResult

class CallbackDispatcher(private val listener: IOnCallbackListener) {
    fun dispatchOngoing(ongoingResult: ExecutingResult) {
        listener.ongoingCallback(ongoingResult)
    }

    fun dispatchFinish(finishResult: FinishResult) {
        listener.onCallback(finishResult)
    }

    fun dispatchError(errorResult: ErrorResult) {
        listener.onErrorCallback(errorResult)
    }
}
