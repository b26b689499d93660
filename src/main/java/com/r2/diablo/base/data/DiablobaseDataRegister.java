/*
 * Registers the data component with the component system by returning two components: a
 * DiablobaseData component that declares a Context, the app and an event subscriber as required
 * dependencies, and a version component that pairs SDK_NAME with a fixed version string.
 */
package com.r2.diablo.base.data;

import android.content.Context;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentContainer;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.components.Dependency;
import com.r2.diablo.base.events.Subscriber;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

public class DiablobaseDataRegister implements ComponentRegistrar {

    private static final String SDK_NAME = "diablo-data";

    @Override
    public List<Component<?>> getComponents() {
        return Arrays.asList(
                Component.builder(DiablobaseData.class)
                        .add(Dependency.required(Context.class))
                        .add(Dependency.required(DiablobaseApp.class))
                        .add(Dependency.required(Subscriber.class))
                        .factory(c -> providesDiablobaseData(c))
                        .eagerInDefaultApp()
                        .build(),
                LibraryVersionComponent.create(SDK_NAME, "1.0.8.01-202506301723-SNAPSHOT")
        );
    }

    private DiablobaseData providesDiablobaseData(ComponentContainer container) {
        return new DiablobaseData();
    }
}
