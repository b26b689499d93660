/*
 * Turns a Boolean data callback into a bare success signal and drops the delivered value.
 */
package cn.gardero.im.core.callback;

public abstract class BooleanCallback implements IDataCallback<Boolean> {

    @Override
    public void onData(Boolean aBoolean) {
        onSuccess();
    }

    public abstract void onSuccess();

}
