/*
 * Forwards each Integer delivery unchanged to onSuccess, which receives it as code.
 */
package cn.selberix.ieu.member.base.export.callback;

import androidx.annotation.Keep;

@Keep
public abstract class IntegerCallback implements IDataCallback<Integer> {

    @Override
    public void onData(Integer data) {
        // A null delivery reaches onSuccess as null, so subclasses must handle it.
        onSuccess(data);
    }

    abstract public void onSuccess(Integer code);
}
