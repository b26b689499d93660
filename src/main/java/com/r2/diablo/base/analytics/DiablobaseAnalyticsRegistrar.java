/*
 * Tells the component system how to build an AnalyticsConnector. The container supplies
 * DiablobaseApp, Context and Subscriber, which go to AnalyticsConnectorImpl.getInstance. The
 * component is created eagerly in the default app. A library version component under SDK_NAME is
 * registered alongside it.
 */
package com.r2.diablo.base.analytics;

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

/**
 * DiablobaseAnalytics 的 Component 注册器，注册 AnalyticsConnector。
 */
public class DiablobaseAnalyticsRegistrar implements ComponentRegistrar {

    private static final String SDK_NAME = "diablo-analytics";

    /**
     * Each container.get here matches a Dependency.required entry in getComponents. Fetching
     * another type would need a new entry there.
     */
    private AnalyticsConnector providesDiablobaseAnalytics(ComponentContainer container) {
        return AnalyticsConnectorImpl.getInstance(
                container.get(DiablobaseApp.class),
                container.get(Context.class),
                container.get(Subscriber.class));
    }

    @Override
    public List<Component<?>> getComponents() {
        return Arrays.asList(
                Component.builder(AnalyticsConnector.class)
                        .add(Dependency.required(Context.class))
                        .add(Dependency.required(DiablobaseApp.class))
                        .add(Dependency.required(Subscriber.class))
                        .factory(container -> providesDiablobaseAnalytics(container))
                        .eagerInDefaultApp()
                        .build(),
                LibraryVersionComponent.create(SDK_NAME, "1.1.0.01-202610152103-SNAPSHOT"));
    }
}
