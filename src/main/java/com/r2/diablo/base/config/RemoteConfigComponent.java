/*
 * Owns the OrangeConfig setup and the per-namespace DiablobaseRemoteConfig instances. The
 * constructor turns the app's options into an OConfig; init hands it to OrangeConfig and, when a
 * default section is configured, subscribes to that section so each server change replaces the
 * default instance's configs and publishes a ConfigUpdateEvent. update subscribes other namespaces
 * the same way, routing changes to their own instance, and get creates instances lazily under the
 * component lock. Until a listener fires nothing is pushed to an instance, so instances read
 * OrangeConfig themselves on first lookup.
 */
package com.r2.diablo.base.config;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.VisibleForTesting;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.components.EventBus;
import com.r2.diablo.base.events.Event;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger3;

public class RemoteConfigComponent {
	private static transient ISurgeon $surgeonFlag;
	/**
	 * Updates for a namespace equal to this constant are merged into that instance's default-value
	 * map through updateAbConfig instead of replacing its config map.
	 */
	public static final String AB_DEFAULT_CONFIG_NAMESPACE = "";
	private Context mContext;
	/**
	 * Only read or written inside the synchronized get, so one instance exists per namespace.
	 */
	@GuardedBy("this")
	private final Map<String, DiablobaseRemoteConfig> frcNamespaceInstances = new HashMap<>();
	private OConfig mConfig;
	private EventBus mEventBus;
	private String mRemoteConfigSection;

	public RemoteConfigComponent(DiablobaseApp app, EventBus eventBus) {
		this.mEventBus = eventBus;
		this.mContext = app.getApplicationContext();
		this.mRemoteConfigSection = app.getOptions().getRemoteConfig();
		// Outbound domains are collected in online, pre, daily order, skipping empty ones; with
		// only an online domain set the array has one element.
		List<String> list = new ArrayList<>();
		if (!TextUtils.isEmpty(app.getOptions().getMTopOnlineDomain())) {
			list.add(app.getOptions().getMTopOnlineDomain());
		}
		if (!TextUtils.isEmpty(app.getOptions().getMTopPreDomain())) {
			list.add(app.getOptions().getMTopPreDomain());
		}
		if (!TextUtils.isEmpty(app.getOptions().getMTopDailyDomain())) {
			list.add(app.getOptions().getMTopDailyDomain());
		}
		String[] outBound = new String[list.size()];
		outBound = list.toArray(outBound);
		// The OConfig builder chain receives the app key, app version, the mapped environment, the
		// TAOBAO server and O_XMD update-mode ordinals, the domain array and 0L.
		this.mConfig = new OConfig.b_2().c(app.getOptions().getAppKey())
				.d(app.getOptions().getAppVersion())
				.g(getEnv(app.getOptions().getMTopEnv()))
				.k(OConstant.SERVER.TAOBAO.ordinal())
				.h(OConstant.UPDMODE.O_XMD.ordinal())
				.i(outBound)
				.m(0L)
				.a();
	}

	/**
	 * Synchronized lookup-or-create, so concurrent first requests for one namespace get the same
	 * instance.
	 */
	@VisibleForTesting
	synchronized DiablobaseRemoteConfig get(String namespace) {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			return (DiablobaseRemoteConfig) $surgeonFlag.surgeon$dispatch("", new Object[]{this, namespace});
		}
		if (!frcNamespaceInstances.containsKey(namespace)) {
			DiablobaseRemoteConfig config = new DiablobaseRemoteConfig(mContext, this.mEventBus, namespace);
			frcNamespaceInstances.put(namespace, config);
		}
		return frcNamespaceInstances.get(namespace);
	}

	/**
	 * Maps the options' environment code to OrangeConfig's mode: 0 online, 1 prepare, 2 test; any
	 * other code, such as 5, falls back to online.
	 */
	public int getEnv(int env) {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			return (int) $surgeonFlag.surgeon$dispatch("", new Object[]{this, env});
		}
		switch (env) {
			case 0:
				return OConstant.ENV.ONLINE.getEnvMode();
			case 1:
				return OConstant.ENV.PREPARE.getEnvMode();
			case 2:
				return OConstant.ENV.TEST.getEnvMode();
			default:
				return OConstant.ENV.ONLINE.getEnvMode();
		}
	}

	public void init() {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			$surgeonFlag.surgeon$dispatch("", new Object[]{this});
			return;
		}
		// OrangeConfig is initialized with the stored context and OConfig before any listener is
		// registered.
		OrangeConfig.getInstance().init(mContext, mConfig);
		Logger3.a("", mConfig.env, mConfig.appKey, mConfig.appVersion);
		if (!TextUtils.isEmpty(mRemoteConfigSection)) {
			OrangeConfig.getInstance().registerListener(new String[]{mRemoteConfigSection,}, new OConfigListener() {
				private static transient ISurgeon $surgeonFlag;

				@Override
				public void onConfigUpdate(String namespace, Map<String, String> isUpdate) {
					if (InstrumentAPI.support($surgeonFlag, "")) {
						$surgeonFlag.surgeon$dispatch("", new Object[]{this, namespace, isUpdate});
						return;
					}
					// The listener reads the full current map for the namespace; the second
					// argument is only logged.
					Map<String, String> configs = OrangeConfig.getInstance().getConfigs(namespace);
					Logger3.d("", namespace, isUpdate);
					// With the debug option on, every key and value is logged.
					if (DiablobaseApp.getInstance().getOptions().isDebug()) {
						for (Map.Entry<String, String> entry : configs.entrySet()) {
							Logger3.d("", entry.getKey(), entry.getValue());
						}
					}

					// update default namespace instance
					DiablobaseRemoteConfig defaultInstance = getDefault();
					// Replacing the map also clears the default instance's converted-value cache.
					defaultInstance.update(configs);
					// send subscriber event
					ConfigUpdateEvent event = new ConfigUpdateEvent(mRemoteConfigSection);
					DiablobaseApp.getInstance().get(EventBus.class).publish(new Event<>(ConfigUpdateEvent.class, event));
				}
			}, true);
			// For the default section this only requests its configs, because update skips
			// listener registration when the namespace equals the section.
			update(mRemoteConfigSection);
		}
	}


	public void update(String namespace) {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			$surgeonFlag.surgeon$dispatch("", new Object[]{this, namespace});
			return;
		}
		// Listeners are added only for non-default namespaces and only when a default section
		// exists, in which case namespace must not be null; each call registers a new listener
		// object.
		if (!TextUtils.isEmpty(mRemoteConfigSection) && !namespace.equals(mRemoteConfigSection)) {
			OrangeConfig.getInstance().registerListener(new String[]{namespace}, new OConfigListener() {
				private static transient ISurgeon $surgeonFlag;

				@Override
				public void onConfigUpdate(String configNamespace, Map<String, String> isUpdate) {
					if (InstrumentAPI.support($surgeonFlag, "")) {
						$surgeonFlag.surgeon$dispatch("", new Object[]{this, configNamespace, isUpdate});
						return;
					}
					Map<String, String> configs = OrangeConfig.getInstance().getConfigs(configNamespace);
					Logger3.d("", configNamespace, isUpdate);
					if (DiablobaseApp.getInstance().getOptions().isDebug()) {
						for (Map.Entry<String, String> entry : configs.entrySet()) {
							Logger3.d("", entry.getKey(), entry.getValue());
						}
					}

					// The instance is chosen by the namespace passed to update, not by
					// configNamespace.
					DiablobaseRemoteConfig diablobaseRemoteConfig = get(namespace);
					// The merge path only overwrites keys, so defaults missing from the new map
					// remain; other namespaces replace their whole map.
					if (namespace.equals(AB_DEFAULT_CONFIG_NAMESPACE)) {
						// 针对AB值，走的是特殊的逻辑
						diablobaseRemoteConfig.updateAbConfig(configs);
					} else {
						diablobaseRemoteConfig.update(configs);
					}

					DiablobaseApp.getInstance().get(EventBus.class)
							.publish(new Event<>(ConfigUpdateEvent.class, new ConfigUpdateEvent(namespace)));
				}
			}, true);
		}
		OrangeConfig.getInstance().getConfigs(namespace);
	}

	/**
	 * Does nothing when no default section is configured.
	 */
	public void updateDefault() {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			$surgeonFlag.surgeon$dispatch("", new Object[]{this});
		} else if (!TextUtils.isEmpty(mRemoteConfigSection)) {
			update(mRemoteConfigSection);
		}
	}

	/**
	 * Instance for the section from the app options, created on first use.
	 */
	DiablobaseRemoteConfig getDefault() {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			return (DiablobaseRemoteConfig) $surgeonFlag.surgeon$dispatch("", new Object[]{this});
		}
		return get(mRemoteConfigSection);
	}
}
