/*
 * Engine set up by two strings; callMethod passes string arguments and delivers T results via
 * LogicCallBack.
 */
package com.r2.diablo.arch.oblevio.viewkit.engine.logic;

import java.util.List;

public interface IUltronLogicEngine<T> {
    void addLogicEventCallback(String str, EventCallback eventCallback);

    void callMethod(String str, List<String> list, LogicCallBack<T> logicCallBack);

    void destroy();

    void initLogicEngine(String str, String str2);
}
