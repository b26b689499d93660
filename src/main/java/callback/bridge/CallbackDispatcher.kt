/*
 * Forwards each kind of ability result to the matching listener method: finish results to
 * onCallback, executing results to ongoingCallback and error results to onErrorCallback.
 */
package callback.bridge

import com.alibaba.ability.callback.IOnCallbackListener
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecutingResult
import com.alibaba.ability.result.FinishResult

class CallbackDispatcher(private val listener: IOnCallbackListener) {

    fun dispatchFinish(result: FinishResult) {
        listener.onCallback(result)
    }

    fun dispatchOngoing(result: ExecutingResult) {
        listener.ongoingCallback(result)
    }

    fun dispatchError(result: ErrorResult) {
        listener.onErrorCallback(result)
    }

}
