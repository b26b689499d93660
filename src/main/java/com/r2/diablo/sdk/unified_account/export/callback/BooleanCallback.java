/*
 * Adapts a Boolean data callback to a no-argument onSuccess; the delivered value, even false or
 * null, is ignored.
 */
package com.r2.diablo.sdk.unified_account.export.callback;

import androidx.annotation.Keep;

@Keep
public abstract class BooleanCallback implements IDataCallback<Boolean> {

    @Override
    public void onData(Boolean aBoolean) {
        onSuccess();
    }

    public abstract void onSuccess();
}
