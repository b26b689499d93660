/*
 * Turns each Boolean delivery into a call to onSuccess, which takes no arguments.
 */
package cn.selberix.ieu.member.base.export.callback;

import androidx.annotation.Keep;

@Keep
public abstract class BooleanCallback implements IDataCallback<Boolean> {

    @Override
    public void onData(Boolean data) {
        // The delivered value is ignored, so true, false and null all count as success.
        onSuccess();
    }

    public abstract void onSuccess();
}
