/*
 * Builds module entries from manifests and wires their controllers into the controller center.
 * loadManifests skips null manifests and passes each other one to add. add makes the entry, keys
 * it by module id, destroys any entry it displaces and registers each controller that has a
 * non-null id against the new entry. setControllerCenter must run before manifests load, or their
 * controllers are not registered.
 */
package com.r2.diablo.arch.component.msgbroker;

import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes one module entry per manifest (local for type 1, dynamic for type 2) and registers the
 * manifest's controllers with the controller center. A manifest of a module already known replaces
 * it: the old entry is destroyed.
 */
public class ModuleCenter {

    private ControllerCenter controllerCenter;
    private final Map<String, IModuleEntry> entries = new LinkedHashMap<>();

    public void setControllerCenter(ControllerCenter controllerCenter) {
        this.controllerCenter = controllerCenter;
    }

    public void loadManifests(IModuleManifest[] manifests) {
        if (manifests == null) {
            return;
        }
        for (IModuleManifest manifest : manifests) {
            if (manifest != null) {
                add(manifest);
            }
        }
    }

    public void updateManifests(IModuleManifest[] manifests) {
        loadManifests(manifests);
    }

    private synchronized void add(IModuleManifest manifest) {
        // Type 2 gives a dynamic entry; any other type, not only 1, gives a local one.
        AbsModuleEntry entry = manifest.getModuleType() == 2 ? new ModuleEntryDynamic() : new ModuleEntryLocal();
        ModuleInfo info = manifest.getModuleInfo();
        entry.setModuleInfo(info);
        entry.setApplicationID(manifest.getModuleApplication());
        entry.setBaseContext(GundamxFramework.getInstance().getEnvironment().getApplicationContext());

        // Without a module id, the manifest's class name is the key, so two such manifests of the
        // same class replace each other.
        String key = info != null && info.getID() != null ? info.getID() : manifest.getClass().getName();
        IModuleEntry old = entries.put(key, entry);
        if (old != null) {
            old.destroy();
        }

        ControllerData[] controllers = manifest.getControllerDatas();
        if (controllers != null && controllerCenter != null) {
            for (ControllerData data : controllers) {
                if (data != null && data.id != null) {
                    controllerCenter.registerController(data, entry);
                }
            }
        }
    }
}
