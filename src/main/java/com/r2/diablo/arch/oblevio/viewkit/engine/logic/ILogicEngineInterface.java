/*
 * Receiver for a string result passed in through onResultPushFromJs.
 */
package com.r2.diablo.arch.oblevio.viewkit.engine.logic;

public interface ILogicEngineInterface {
    void onResultPushFromJs(String str);
}
