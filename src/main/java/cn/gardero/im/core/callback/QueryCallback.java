/*
 * Passes delivered data on to onFinish and turns any error report into a RuntimeException thrown
 * to the reporter.
 */
package cn.gardero.im.core.callback;

public abstract class QueryCallback<T> implements IDataCallback<T> {

    @Override
    public void onData(T data) {
        onFinish(data);
    }

    @Override
    public void onError(int code, String errorMsg, Object... extra) {
        throw new RuntimeException();
    }

    public abstract void onFinish(T data);

}
