/*
 * Callbacks that AbsModuleEntry fires after updating its load state, passing the module info and a
 * possibly null operation.
 */
package com.r2.diablo.arch.component.msgbroker;

import com.r2.diablo.arch.componnent.gundamx.core.operation.Operation;

public interface ILoadModuleListener {

    void onLoadStart(ModuleInfo mi, Operation operation);

    void onLoadError(ModuleInfo mi, Operation operation);

    void onLoadFinish(ModuleInfo mi, Operation operation);
}
