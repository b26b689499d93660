/*
 * Registers an eager DiablobaseLinks component built from the container's EventBus, along with a
 * version entry for this library.
 */
package com.r2.diablo.base.links;

import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.components.Dependency;
import com.r2.diablo.base.components.EventBus;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

/**
 * Registers DiablobaseLinks, built with the app's event bus (for its AB hit events).
 */
public class DiablobaseLinksRegister implements ComponentRegistrar {

    private static final String SDK_NAME = "diablo-links";

    @Override
    public List<Component<?>> getComponents() {
        // Because EventBus is a required dependency, ComponentRuntime drops DiablobaseLinks when
        // nothing provides EventBus; otherwise initializeEagerComponents builds it at start, and
        // its factory takes EventBus from the same container.
        return Arrays.asList(
                Component.builder(DiablobaseLinks.class)
                        .add(Dependency.required(EventBus.class))
                        .factory(container -> new DiablobaseLinks(container.get(EventBus.class)))
                        .eagerInDefaultApp()
                        .build(),
                LibraryVersionComponent.create(SDK_NAME, "1.1.0.01-202610220938-SNAPSHOT"));
    }
}
