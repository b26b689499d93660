/*
 * Registers the performance component with the component framework: getComponents returns two
 * components, one that builds DiablobasePerformance and declares Context, DiablobaseApp,
 * RemoteConfigComponent and Subscriber as required dependencies, and one that publishes this SDK's
 * name and version into the LibraryVersion set.
 */
package com.r2.diablo.base.perf;

import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentContainer;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.components.Dependency;
import com.r2.diablo.base.config.RemoteConfigComponent;
import com.r2.diablo.base.events.Subscriber;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

public class DiablobasePerfRegister implements ComponentRegistrar {
    private static transient ISurgeon $surgeonFlag;
    private static final String SDK_NAME = "diablo-perf";

    @Override
    public List<Component<?>> getComponents() {
        // Each method first reads the static surgeon hook; when it reports support for this
        // method's key, the call and its arguments are forwarded there and that result replaces
        // the body below.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1980251003")) {
            return (List) surgeon.surgeon$dispatch("1980251003", new Object[]{this});
        }
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(Component.builder(DiablobasePerformance.class)
                .add(Dependency.required(Context.class))
                .add(Dependency.required(DiablobaseApp.class))
                .add(Dependency.required(RemoteConfigComponent.class))
                .add(Dependency.required(Subscriber.class))
                .factory(container -> providesDiablobasePerf(container))
                .eagerInDefaultApp()
                .build(), LibraryVersionComponent.create(SDK_NAME, "1.0.8.01-202506301723-SNAPSHOT"));
    }

    /**
     * Creates a new DiablobasePerformance on each factory call; the container argument is not read
     * here.
     */
    private DiablobasePerformance providesDiablobasePerf(ComponentContainer container) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "876987280")) {
            return (DiablobasePerformance) surgeon.surgeon$dispatch("876987280", new Object[]{this, container});
        }
        DiablobasePerformance diablobasePerformance = new DiablobasePerformance();

        return diablobasePerformance;
    }
}
