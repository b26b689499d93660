/*
 * Contributes the messaging component to the component framework. getComponents declares a
 * DiablobaseMesssaging component that depends on Context, DiablobaseApp and DiablobaseLocalStorage
 * and is flagged eager for the default app. It also adds a library-version component under this
 * SDK's name. When the container needs an instance, it calls providesDiablobaseMessaging.
 */
package com.r2.diablo.base.cloudmessage;

import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentContainer;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.components.Dependency;
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

public class DiablobaseMessagingRegister implements ComponentRegistrar {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Library name reported by the version component in getComponents.
     */
    private final static String SDK_NAME = "diablo-messaging";

    /**
     * Factory for the container. Only the app and local storage are taken from the container and
     * passed to the constructor; the Context dependency declared in getComponents is not used
     * here.
     */
    private DiablobaseMesssaging providesDiablobaseMessaging(ComponentContainer c) {
        if (InstrumentAPI.support($surgeonFlag, "406678755")) {
            return (DiablobaseMesssaging) $surgeonFlag.surgeon$dispatch("406678755", new Object[]{this, c});
        }
        return new DiablobaseMesssaging(
                c.get(DiablobaseApp.class),
                c.get(DiablobaseLocalStorage.class)
        );
    }

    @Override
    public List<Component<?>> getComponents() {
        if (InstrumentAPI.support($surgeonFlag, "239200739")) {
            return (List<Component<?>>) $surgeonFlag.surgeon$dispatch("239200739", new Object[]{this});
        }
        // The factory is passed as a method reference, so the instance is built by this
        // registrar's providesDiablobaseMessaging with the container the framework supplies.
        return Arrays.asList(
                Component.builder(DiablobaseMesssaging.class)
                        .add(Dependency.required(Context.class))
                        .add(Dependency.required(DiablobaseApp.class))
                        .add(Dependency.required(DiablobaseLocalStorage.class))
                        .factory(this::providesDiablobaseMessaging)
                        .eagerInDefaultApp()
                        .build(),
                LibraryVersionComponent.create(SDK_NAME, "1.0.8.01-202506301723-SNAPSHOT")
        );
    }
}
