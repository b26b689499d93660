/*
 * Declares the crash-reporting component to the component framework: getComponents returns a
 * DiablobaseCrashlytics component that needs Context, DiablobaseApp, Subscriber and
 * DiablobaseLocalStorage and is built eagerly in the default app, plus a library-version component
 * pairing SDK_NAME with a fixed version string.
 */
package com.r2.diablo.base.crashlytics;

import android.content.Context;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentContainer;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.components.Dependency;
import com.r2.diablo.base.events.Subscriber;
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

public class DiablobaseCrashlyticsRegister implements ComponentRegistrar {
    /**
     * Name under which the second component publishes the library version.
     */
    private static final String SDK_NAME = "diablo-crashlytics";

    @Override
    public List<Component<?>> getComponents() {
        // The factory lambda delegates to providesDiablobaseCrashlytics, which builds a new
        // instance through the no-arg constructor and reads nothing from the container.
        return Arrays.asList(
                Component
                        .builder(DiablobaseCrashlytics.class)
                        .add(Dependency.required(Context.class))
                        .add(Dependency.required(DiablobaseApp.class))
                        .add(Dependency.required(Subscriber.class))
                        .add(Dependency.required(DiablobaseLocalStorage.class))
                        .factory(container -> providesDiablobaseCrashlytics(container))
                        .eagerInDefaultApp()
                        .build(),
                LibraryVersionComponent.create(
                        SDK_NAME, "1.0.8.01-202506301723-SNAPSHOT"));
    }

    private DiablobaseCrashlytics providesDiablobaseCrashlytics(ComponentContainer container) {
        return new DiablobaseCrashlytics();
    }
}
