/*
 * Tells the component framework how to create the security component and report this library's
 * version. getComponents returns two components: one that builds DiablobaseSecurity, needs Context
 * and DiablobaseApp, and is created eagerly for the default app, plus a version entry that pairs
 * SDK_NAME with a fixed version string.
 */
package com.r2.diablo.base.security;

import android.content.Context;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentContainer;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.components.Dependency;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

public class DiablobaseSecurityRegister implements ComponentRegistrar {
    /**
     * Name under which the library version is reported.
     */
    private static final String SDK_NAME = "diablo-security";

    @Override
    public List<Component<?>> getComponents() {
        return Arrays.asList(
                Component.builder(DiablobaseSecurity.class)
                        .add(Dependency.required(Context.class))
                        .add(Dependency.required(DiablobaseApp.class))
                        .factory(container -> providesDiablobaseSecurity(container))
                        .eagerInDefaultApp()
                        .build(),

                //库版本信息设置
                LibraryVersionComponent.create(SDK_NAME, "1.0.8.01-202506301723-SNAPSHOT")
        );
    }

    /**
     * The declared dependencies are not read here; each call returns a new instance from the
     * no-argument constructor.
     */
    private DiablobaseSecurity providesDiablobaseSecurity(ComponentContainer container) {
        return new DiablobaseSecurity();
    }
}
