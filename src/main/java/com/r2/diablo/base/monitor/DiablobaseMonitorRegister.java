/*
 * Registers the monitor with the component framework. getComponents returns two components: a
 * DiablobaseMonitor that requires Context and DiablobaseApp, is built by providesDiablobaseMonitor
 * and is created eagerly in the default app, plus a library-version entry named diablo-monitor. If
 * the surgeon in $surgeonFlag supports a method, its result is cast and returned in place of the
 * normal body.
 */
package com.r2.diablo.base.monitor;

import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentContainer;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.components.Dependency;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

public class DiablobaseMonitorRegister implements ComponentRegistrar {
    private static transient ISurgeon $surgeonFlag;
    private static final String SDK_NAME = "diablo-monitor";

    @Override
    public List<Component<?>> getComponents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-466607049")) {
            return (List) surgeon.surgeon$dispatch("-466607049", new Object[]{this});
        }
        // The version string is passed to LibraryVersionComponent.create as a fixed literal, so it
        // changes only when this line is edited.
        return Arrays.asList(Component.builder(DiablobaseMonitor.class)
                .add(Dependency.required(Context.class))
                .add(Dependency.required(DiablobaseApp.class))
                .factory(container -> providesDiablobaseMonitor(container))
                .eagerInDefaultApp()
                .build(), LibraryVersionComponent.create(SDK_NAME, "1.1.0.01-202610220938-SNAPSHOT"));
    }

    /**
     * The container is not read here; the monitor comes from its no-argument constructor.
     */
    private DiablobaseMonitor providesDiablobaseMonitor(ComponentContainer container) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-196138342")) {
            return (DiablobaseMonitor) surgeon.surgeon$dispatch("-196138342", new Object[]{this, container});
        }
        return new DiablobaseMonitor();
    }
}
