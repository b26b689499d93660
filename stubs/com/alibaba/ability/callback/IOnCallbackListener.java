/*
 * Stand-in for the Mega ability API of AbilityKit (com.alibaba.ability, not served by any registry).
 * Receives the later results of an ability call.
 */
package com.alibaba.ability.callback;

import com.alibaba.ability.result.ErrorResult;
import com.alibaba.ability.result.ExecutingResult;
import com.alibaba.ability.result.FinishResult;

public interface IOnCallbackListener {
    void ongoingCallback(ExecutingResult result);

    void onCallback(FinishResult result);

    void onErrorCallback(ErrorResult result);
}
