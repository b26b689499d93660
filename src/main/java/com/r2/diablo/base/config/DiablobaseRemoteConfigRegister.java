/*
 * Registers remote config with the component framework. getComponents declares a
 * RemoteConfigComponent that requires Context, DiablobaseApp and EventBus and is marked
 * eagerInDefaultApp, plus a library-version component under SDK_NAME. The factory builds the
 * component from the app and bus and has it request the default section before returning it.
 */
package com.r2.diablo.base.config;

import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentContainer;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.components.Dependency;
import com.r2.diablo.base.components.EventBus;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

public class DiablobaseRemoteConfigRegister implements ComponentRegistrar {
	private static transient ISurgeon $surgeonFlag;

	private static final String SDK_NAME = "diablo-remote-config";

	public DiablobaseRemoteConfigRegister() {
	}

	@Override
	public List<Component<?>> getComponents() {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			return (List<Component<?>>) $surgeonFlag.surgeon$dispatch("", new Object[]{this});
		}
		return Arrays.asList(
				Component.builder(RemoteConfigComponent.class)
						.add(Dependency.required(Context.class))
						.add(Dependency.required(DiablobaseApp.class))
						.add(Dependency.required(EventBus.class))
						.factory(container -> {
							return providesDiablobaseRemoteConfig(container);
						})
						.eagerInDefaultApp()
						.build(),
				LibraryVersionComponent.create(SDK_NAME, "1.1.0.01-202610220938-SNAPSHOT")
		);
	}


	/**
	 * Called by the factory with a container holding the declared dependencies; updateDefault runs
	 * before the component is handed out, so the section's configs are requested from OrangeConfig
	 * at creation unless no section is configured.
	 */
	private RemoteConfigComponent providesDiablobaseRemoteConfig(
			ComponentContainer componentContainer) {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			return (RemoteConfigComponent) $surgeonFlag.surgeon$dispatch("", new Object[]{this, componentContainer});
		}
		DiablobaseApp app = componentContainer.get(DiablobaseApp.class);
		EventBus bus = componentContainer.get(EventBus.class);
		RemoteConfigComponent component = new RemoteConfigComponent(app, bus);
		component.updateDefault();
		return component;
	}
}
