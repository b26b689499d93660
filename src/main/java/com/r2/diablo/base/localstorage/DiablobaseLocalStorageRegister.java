/*
 * Registers the local-storage component with the component framework. Its factory builds the
 * default store through DiablobaseLocalStorage.getInstance and seeds it with app identity values.
 * The component depends on Context and DiablobaseApp and is created eagerly for the default app.
 * It is listed together with a library version entry for this SDK.
 */
package com.r2.diablo.base.localstorage;

import android.content.Context;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentContainer;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.components.Dependency;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

public class DiablobaseLocalStorageRegister implements ComponentRegistrar {
    private static final String SDK_NAME = "diablo-local-storage";

    private DiablobaseLocalStorage providesDiablobaseLocalStorage(ComponentContainer container) {
        DiablobaseApp app = container.get(DiablobaseApp.class);

        // Goes through the default-store path, so this instance also becomes GlobalContext's
        // key-value storage.
        DiablobaseLocalStorage diablobaseLocalStorage = DiablobaseLocalStorage.getInstance();

        // These keys are rewritten each time the factory runs, overwriting any earlier values.
        diablobaseLocalStorage.put("app_key", app.getOptions().getAppKey());
        diablobaseLocalStorage.put("app_build", app.getOptions().getAppBuild());
        // The applicationId is what gets stored under app_instance_id.
        diablobaseLocalStorage.put("app_instance_id", app.getOptions().getApplicationId());
        diablobaseLocalStorage.put("app_version", app.getOptions().getAppVersion());
        diablobaseLocalStorage.put("app_version_code", app.getOptions().getAppVersionCode());
        return diablobaseLocalStorage;
    }

    @Override
    public List<Component<?>> getComponents() {
        return Arrays.asList(Component.builder(DiablobaseLocalStorage.class)
                        .add(Dependency.required(Context.class))
                        .add(Dependency.required(DiablobaseApp.class))
                        .factory(container -> providesDiablobaseLocalStorage(container))
                        .eagerInDefaultApp().build(),
                LibraryVersionComponent.create(SDK_NAME, "1.1.0.01-202610220938-SNAPSHOT"));
    }
}
