/*
 * Single enum instance that wires the message system together and forwards calls into it. init
 * builds a fresh module center, controller center and broker, links them to each other, then loads
 * the manifests. Every send and update method uses fields set only in init, so init must run
 * first.
 */
package com.r2.diablo.arch.component.msgbroker;

import android.os.Bundle;

import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

public enum MsgBrokerFacade {

    INSTANCE;

    ModuleCenter moduleCenter;
    ControllerCenter controllerCenter;
    MsgBroker msgBroker;

    /**
     * Calling init again replaces all three objects, dropping any previously loaded modules.
     */
    public void init(IModuleManifest[] moduleManifest) {

        moduleCenter = new ModuleCenter();
        controllerCenter = new ControllerCenter();
        msgBroker = new MsgBroker();
        // All links are made before loadManifests runs, so manifest loading works on a fully wired
        // set of objects.
        msgBroker.setControllerCenter(controllerCenter);

        controllerCenter.setEnvironment(GundamxFramework.getInstance().getEnvironment());
        controllerCenter.setModuleCenter(moduleCenter);
        controllerCenter.setMsgBroker(msgBroker);

        moduleCenter.setControllerCenter(controllerCenter);
        moduleCenter.loadManifests(moduleManifest);
    }

    public void sendMessage(String message) {
        // Same as the two-argument form with null args.
        sendMessage(message, null);
    }

    public Bundle sendMessageSync(String message) {
        return msgBroker.sendMessageSync(message);
    }

    public void sendMessage(String message, Bundle args) {
        msgBroker.sendMessage(message, args);
    }

    public Bundle sendMessageSync(String message, Bundle args) {
        return msgBroker.sendMessageSync(message, args);
    }

    public void sendMessageForResult(String message, Bundle args, IResultListener resultListener) {
        msgBroker.sendMessageForResult(message, args, resultListener);
    }

    public void update(IModuleManifest[] manifest) {
        moduleCenter.updateManifests(manifest);
    }

}
