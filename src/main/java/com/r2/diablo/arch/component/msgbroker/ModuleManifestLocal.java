/*
 * Builds controller descriptors for locally bundled modules. Subclasses name their controller
 * classes through getControllerIDs. For each class, the message names come from its
 * RegisterMessages annotation. Fragment IDs are null and the module type is 1.
 */
package com.r2.diablo.arch.component.msgbroker;

import android.text.TextUtils;

import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework;

public abstract class ModuleManifestLocal extends AbsModuleManifest {

    /**
     * Returns null for an empty ID, an unknown class or a class without the annotation; exceptions
     * are swallowed so one bad ID doesn't stop the remaining descriptors.
     */
    private String[] getControllerMessages(String controllerID) {
        String[] messages = null;

        if (TextUtils.isEmpty(controllerID)) {
            return null;
        }

        try {
            // Loaded without initialization, since only the annotation is read here.
            Class<?> clazz = Class.forName(controllerID, false, GundamxFramework.getInstance().getEnvironment().getApplicationContext().getClassLoader());
            if (clazz == null) {
                return null;
            }
            if (clazz.isAnnotationPresent(RegisterMessages.class)) {
                RegisterMessages registerMessages = clazz.getAnnotation(RegisterMessages.class);
                if (registerMessages != null) {
                    messages = registerMessages.value();
                }
            }
        }
        catch(Exception exception) {

        }

        return messages;
    }

    @Override
    public ControllerData[] getControllerDatas() {
        // A null or empty ID array yields null, not an empty array.
        ControllerData[] controllerDatas = null;

        String[] controllerIDs = getControllerIDs();
        if (controllerIDs != null && controllerIDs.length != 0) {
            int size = controllerIDs.length;
            controllerDatas = new ControllerData[size];
            // Entry i always describes controllerIDs[i]; e.g. IDs {A, B} with only B annotated
            // give A with null messages and B with its annotation's values.
            for(int i=0; i<size; i++) {
                String controllerID = controllerIDs[i];
                ControllerData controllerData = new ControllerData();
                controllerData.id = controllerID;
                controllerData.messages = getControllerMessages(controllerID);

                controllerDatas[i] = controllerData;
            }
        }

        return controllerDatas;
    }

    public abstract String[] getControllerIDs();

    @Override
    public String[] getFragmentIDs() {
        return null;
    }

    @Override
    public int getModuleType() {
        return 1;
    }
}
