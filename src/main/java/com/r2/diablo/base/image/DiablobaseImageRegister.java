/*
 * Tells the component framework how to build the image component. DiablobaseImage is declared to
 * need Context, DiablobaseApp and EventBus, and it is created eagerly in the default app. A
 * library-version component that reports this SDK's name is registered beside it.
 */
package com.r2.diablo.base.image;

import android.content.Context;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentContainer;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.components.Dependency;
import com.r2.diablo.base.components.EventBus;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

public class DiablobaseImageRegister implements ComponentRegistrar {

    /**
     * The library-version component reports this SDK under this name.
     */
    private static final String SDK_NAME = "diablo-image";

    @Override
    public List<Component<?>> getComponents() {
        return Arrays.asList(Component.builder(DiablobaseImage.class)
                        .add(Dependency.required(Context.class))
                        .add(Dependency.required(DiablobaseApp.class))
                        .add(Dependency.required(EventBus.class))
                        .factory(container ->
                                providesDiablobaseImage(container))
                        .eagerInDefaultApp()
                        .build(),
                LibraryVersionComponent.create(SDK_NAME, "1.0.8.01-202506301723-SNAPSHOT"));
    }

    /**
     * Builds a new DiablobaseImage with its no-argument constructor whenever the framework invokes
     * the factory declared above.
     */
    private DiablobaseImage providesDiablobaseImage(ComponentContainer container) {
        return new DiablobaseImage();
    }

}
