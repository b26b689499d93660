/*
 * Delivers one value of type T to the receiver.
 */
package com.r2.diablo.arch.oblevio.viewkit.engine.logic;

public interface LogicCallBack<T> {
    void onReceiveValue(T t);
}
