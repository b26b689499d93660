/*
 * Adapts an Integer data callback by passing the delivered value, possibly null, straight to
 * onSuccess.
 */
package com.r2.diablo.sdk.unified_account.export.callback;

import androidx.annotation.Keep;

@Keep
public abstract class IntegerCallback implements IDataCallback<Integer> {

    @Override
    public void onData(Integer value) {
        onSuccess(value);
    }

    public abstract void onSuccess(Integer value);
}
