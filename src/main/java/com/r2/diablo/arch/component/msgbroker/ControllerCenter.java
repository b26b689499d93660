package com.r2.diablo.arch.component.msgbroker;

import com.r2.diablo.arch.componnent.gundamx.core.Environment;

import java.util.HashMap;
import java.util.Map;

/**
 * Knows which controller registered which message and which module makes it. A controller is made
 * through its module entry when its first message comes (loading the module first), gets the
 * environment and broker, runs onInit, and is kept when it is permanent.
 */
public class ControllerCenter {

    private Environment environment;
    private ModuleCenter moduleCenter;
    private MsgBroker msgBroker;

    private final Map<String, String> controllerByMessage = new HashMap<>();
    private final Map<String, IModuleEntry> entryByController = new HashMap<>();
    private final Map<String, IController> permanentControllers = new HashMap<>();

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public void setModuleCenter(ModuleCenter moduleCenter) {
        this.moduleCenter = moduleCenter;
    }

    public void setMsgBroker(MsgBroker msgBroker) {
        this.msgBroker = msgBroker;
    }

    /** A later registration of the same controller id or message replaces the earlier one. */
    synchronized void registerController(ControllerData data, IModuleEntry entry) {
        entryByController.put(data.id, entry);
        permanentControllers.remove(data.id);
        if (data.messages != null) {
            for (String message : data.messages) {
                if (message != null) {
                    controllerByMessage.put(message, data.id);
                }
            }
        }
    }

    /** The controller for the message, or null when none registered it or its module won't load. */
    public synchronized IController getController(String message) {
        String controllerId = controllerByMessage.get(message);
        if (controllerId == null) {
            return null;
        }
        IController controller = permanentControllers.get(controllerId);
        if (controller != null) {
            return controller;
        }
        IModuleEntry entry = entryByController.get(controllerId);
        if (entry == null || !entry.loadModuleSyn()) {
            return null;
        }
        controller = entry.loadController(controllerId);
        if (controller == null) {
            return null;
        }
        controller.setEnvironment(environment);
        controller.setMsgBroker(msgBroker);
        controller.onInit();
        if (controller.isPermanent()) {
            permanentControllers.put(controllerId, controller);
        }
        return controller;
    }
}
