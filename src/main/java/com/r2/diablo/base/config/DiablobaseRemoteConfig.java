/*
 * Holds one namespace's remote config and answers typed lookups on it. Raw string values come from
 * a map that is either pushed in by update(Map) or loaded lazily from OrangeConfig for the
 * namespace section. getValue converts them to wrapper types or JSON-parsed objects and caches
 * each result by key through weak references, which update(Map) clears. A separate pair of maps
 * holds default and A/B values registered per key; getABValue prefers the A/B value and publishes
 * a ConfigABHitEvent on the event bus each time it returns one. Instances come from the static
 * getInstance methods, which delegate to RemoteConfigComponent.
 */
package com.r2.diablo.base.config;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.components.EventBus;
import com.r2.diablo.base.events.Event;
import com.r2.diablo.base.monitor.DiablobaseMonitor;
import com.taobao.orange.OrangeConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import androidx.annotation.NonNull;

import logging.Logger3;

public class DiablobaseRemoteConfig {
	/**
	 * Methods here first ask InstrumentAPI.support about this hook; when it answers true, the
	 * arguments go to surgeon$dispatch, its result is returned, and the rest of the body is
	 * skipped.
	 */
	private static transient ISurgeon $surgeonFlag;
	// 记录ab命中情况
	private Map<String, String> mConfigMaps = new ConcurrentHashMap<>();//默认的
	/**
	 * A key present here as well as in mConfigMaps counts as an A/B hit in getABValue.
	 */
	private Map<String, String> mConfigABMaps = new ConcurrentHashMap<>();//AB的
	// filter情况用的实验化配置
	private Map<String, String> mFilterAbTestIdMaps = new ConcurrentHashMap<>();
	private Map<String, String> mFilterAbExpIdMaps = new ConcurrentHashMap<>();

	/**
	 * Raw string values for this namespace; null until the first private getValue lookup loads
	 * them from OrangeConfig or update(Map) replaces them.
	 */
	private Map<String, String> mConfigs;
	private String mNameSpaceSection;

	/**
	 * Converted values by key, held weakly so the collector may drop them; a dropped or absent
	 * entry just causes the value to be converted again, and update(Map) empties the map.
	 */
	private Map<String, WeakReference<Object>> mObjectMap = new ConcurrentHashMap<>();
	private EventBus mEventBus;
	private Context context;

	/**
	 * Returns null both when the key was never cached and when its weak reference has been
	 * cleared.
	 */
	@Nullable
	private <T> T getCache(String key) {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			return (T) $surgeonFlag.surgeon$dispatch("", new Object[]{this, key});
		}
		WeakReference<Object> weakReference = mObjectMap.get(key);
		if (weakReference != null && weakReference.get() != null) {
			return (T) weakReference.get();
		}
		return null;
	}

	/**
	 * If both maps hold the key, publishes a hit event with the stored default and the A/B value
	 * and returns the A/B value; if only the default map holds it, returns that default without an
	 * event; otherwise returns "". For example, after addAbConfigPair("k","a") and
	 * registerAbConfig("k","b",t,e) it returns "b" and reports default "a".
	 */
	public String getABValue(String key) {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			return (String) $surgeonFlag.surgeon$dispatch("", new Object[]{this, key});
		}
		if (mConfigMaps.containsKey(key) && mConfigABMaps.containsKey(key)) {//有进行过A/B 策略
			String abTestId = mFilterAbTestIdMaps.get(key);
			String abExpId = mFilterAbExpIdMaps.get(key);
			String defaultVal = mConfigMaps.get(key);
			String abVal = mConfigABMaps.get(key);
			mEventBus.publish(new Event<>(ConfigABHitEvent.class,
					new ConfigABHitEvent(key, defaultVal, abVal, abTestId, abExpId)));
			return abVal;
		} else if (mConfigMaps.containsKey(key)) {
			return mConfigMaps.get(key);
		}
		return "";
	}

	/**
	 * Same lookup as getABValue(key), but the hit event reports the caller's defValue rather than
	 * the stored default, and a key in neither map returns defValue.
	 */
	public String getABValue(String key, String defValue) {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			return (String) $surgeonFlag.surgeon$dispatch("", new Object[]{this, key, defValue});
		}
		if (mConfigMaps.containsKey(key) && mConfigABMaps.containsKey(key)) {
			String abTestId = mFilterAbTestIdMaps.get(key);
			String abExpId = mFilterAbExpIdMaps.get(key);
			String abVal = mConfigABMaps.get(key);
			mEventBus.publish(new Event<>(ConfigABHitEvent.class,
					new ConfigABHitEvent(key, defValue, abVal, abTestId, abExpId)));
			return abVal;
		} else if (mConfigMaps.containsKey(key)) {
			return mConfigMaps.get(key);
		}
		return defValue;
	}

	/**
	 * With no config map loaded yet this returns OrangeConfig's map for the section without
	 * storing it; otherwise it returns a HashMap copy, so callers can change the result without
	 * touching mConfigs.
	 */
	public Map getAllConfigs() {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			return (Map) $surgeonFlag.surgeon$dispatch("", new Object[]{this});
		}
		if (mConfigs == null) {
			return OrangeConfig.getInstance().getConfigs(mNameSpaceSection);
		} else {
			Map<String, String> configs = new HashMap<>(mConfigs);
			return configs;
		}
	}

	/**
	 * Converts the raw config value to the type of the default value and caches the result.
	 *
	 * @param parameterKey parameter key to retrieve
	 */
	public <T> T getValue(String parameterKey, @androidx.annotation.NonNull T defValue) {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			return (T) $surgeonFlag.surgeon$dispatch("", new Object[]{this, parameterKey, defValue});
		}
		// A cached, still-reachable value is returned without re-reading or re-parsing the raw
		// string.
		Object value = getCache(parameterKey);
		if (value != null) {
			return (T) value;
		}
		// Raw string from mConfigs, or null when the key is missing.
		String data = getValue(parameterKey, (String) null);
		try {
			if (!TextUtils.isEmpty(data)) {
				// The target type comes from the runtime class of defValue, so defValue must not
				// be null; a default of 5 selects Integer.class.
				Class clazz = defValue.getClass();
				if (clazz == String.class) {
					value = data;
				} else if (clazz == int.class || clazz == Integer.class) {
					// For example data "12" with defValue 5 becomes Integer 12, while "abc" throws
					// NumberFormatException, which the catch logs and answers with defValue.
					value = Integer.valueOf(data);
				} else if (clazz == short.class || clazz == Short.class) {
					value = Short.valueOf(data);
				} else if (clazz == long.class || clazz == Long.class) {
					value = Long.valueOf(data);
				} else if (clazz == float.class || clazz == Float.class) {
					value = Float.valueOf(data);
				} else if (clazz == double.class || clazz == Double.class) {
					value = Double.valueOf(data);
				} else if (clazz == boolean.class || clazz == Boolean.class) {
					// Boolean.valueOf does not throw: any text other than "true" in any letter
					// case becomes false.
					value = Boolean.valueOf(data);
				} else {
					// Any other type is parsed as JSON by the Class overload, which caches its own
					// result, including a constructed fallback.
					value = getValue(parameterKey, (Class<T>) clazz);
				}
			}
			if (value == null) {
				return defValue;
			}
		} catch (Throwable e) {
			Logger3.b(e);
			if (value == null) {
				return defValue;
			}
		} finally {
			// Only converted values are cached; a returned defValue is not, so the next call tries
			// parsing again.
			if (value != null) {
				setCache(parameterKey, value);
			}
		}
		return (T) value;
	}

	/**
	 * Loads the namespace's configs from OrangeConfig on first use and keeps them in mConfigs; if
	 * that load yields null, the next call tries again. Returns defValue when the key is absent.
	 */
	private String getValue(String parameterKey, String defValue) {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			return (String) $surgeonFlag.surgeon$dispatch("", new Object[]{this, parameterKey, defValue});
		}
		if (mConfigs == null) {
			mConfigs = OrangeConfig.getInstance().getConfigs(mNameSpaceSection);
		}
		if (mConfigs != null && mConfigs.containsKey(parameterKey)) {
			return mConfigs.get(parameterKey);
		}
		return defValue;
	}

	/**
	 * Tries three sources in order: an IConfigParser parses the JSON object, then fastjson maps
	 * the raw text onto tClass, then defValue or a fresh tClass instance is used. Any non-null
	 * result, fallbacks included, is cached under the key.
	 */
	@Nullable
	public <T> T getValue(String parameterKey, Class<T> tClass, T defValue) {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			return (T) $surgeonFlag.surgeon$dispatch("", new Object[]{this, parameterKey, tClass, defValue});
		}
		Object value = getCache(parameterKey);
		if (value != null) {
			return (T) value;
		}
		String data = getValue(parameterKey, (String) null);
		// Only types implementing IConfigParser take this path; its failures are logged and fall
		// through to plain JSON mapping.
		if (IConfigParser.class.isAssignableFrom(tClass)) {
			try {
				JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(data);
				if (jsonObject != null) {
					// The parser is defValue when given, else a new instance, which needs tClass
					// to have an accessible no-argument constructor.
					value = (defValue != null ? (IConfigParser) defValue : (IConfigParser) tClass.newInstance()).parse(jsonObject);
				}
			} catch (Throwable e) {
				Logger3.b(e);
			}
		}
		if (value == null) {
			if (!TextUtils.isEmpty(data)) {
				try {
					value = com.alibaba.fastjson.JSON.parseObject(data, tClass);
				} catch (Throwable e) {
					Logger3.b(e);
				}
			}
		}
		if (value == null) {
			try {
				// If newInstance fails too, the error is logged, nothing is cached and null is
				// returned.
				value = defValue != null ? defValue : tClass.newInstance();
			} catch (Throwable e) {
				Logger3.b(e);
			}
		}
		if (value != null) {
			setCache(parameterKey, value);
		}
		return (T) value;
	}

	/**
	 * Same as the three-argument form with no default, so a missing or unparsable value yields a
	 * new tClass instance or null.
	 */
	@Nullable
	public <T> T getValue(String parameterKey, Class<T> tClass) {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			return (T) $surgeonFlag.surgeon$dispatch("", new Object[]{this, parameterKey, tClass});
		}
		return getValue(parameterKey, tClass, null);
	}

	/**
	 * Wraps the value in a new WeakReference, replacing any older entry for the key; null values
	 * are ignored.
	 */
	private void setCache(String parameterKey, Object value) {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			$surgeonFlag.surgeon$dispatch("", new Object[]{this, parameterKey, value});
			return;
		}
		if (value != null) {
			mObjectMap.put(parameterKey, new WeakReference<>(value));
		}
	}

	/**
	 * RemoteConfigComponent.get creates one of these per namespace; section names the OrangeConfig
	 * namespace that lookups read.
	 */
	protected DiablobaseRemoteConfig(@NonNull Context mContext, EventBus eventBus, String section) {
		this.context = mContext;
		mEventBus = eventBus;
		this.mNameSpaceSection = section;
	}

	/**
	 * Diablobase Config initialize
	 */
	public void initialize() {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			$surgeonFlag.surgeon$dispatch("", new Object[]{this});
			return;
		}
		// Start time for the ConfigInit timing report: component init is reported to the
		// performance monitor as success or failure, and an Exception also goes to the error
		// monitor with code "-1" and is not rethrown. Null monitors are skipped.
		long currentTime = System.currentTimeMillis();
		try {
			DiablobaseApp.getInstance().get(RemoteConfigComponent.class).init();
			if (DiablobaseMonitor.getInstance().getPerformanceMonitor() != null) {
				DiablobaseMonitor.getInstance().getPerformanceMonitor().didComponentInitAtTime("ConfigInit",
						true, currentTime, System.currentTimeMillis());
			}
		} catch (Exception e) {
			if (DiablobaseMonitor.getInstance().getPerformanceMonitor() != null) {
				DiablobaseMonitor.getInstance().getPerformanceMonitor().
						didComponentInitAtTime("ConfigInit",
								false,
								currentTime,
								System.currentTimeMillis());
			}
			if (DiablobaseMonitor.getInstance().getErrorMonitor() != null) {
				DiablobaseMonitor.getInstance().getErrorMonitor().
						didOccurComponentInitError("ConfigInit", "-1", e.getLocalizedMessage());
			}
		}
	}

	/**
	 * 注册AB策略配置
	 */
	public void registerAbConfig(String key, String value, String abTestId, String abExpId) {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			$surgeonFlag.surgeon$dispatch("", new Object[]{this, key, value, abTestId, abExpId});
			return;
		}
		// Keeps an existing default and records value as the A/B value with its ids; a later call
		// for the same key replaces the A/B value and ids but not the default.
		if (!mConfigMaps.containsKey(key)) {
			mConfigMaps.put(key, value);
		}
		mConfigABMaps.put(key, value);
		mFilterAbTestIdMaps.put(key, abTestId);
		mFilterAbExpIdMaps.put(key, abExpId);
	}

	/**
	 * Sets or overwrites the default value that getABValue falls back to; A/B entries are left
	 * alone.
	 */
	public void addAbConfigPair(String parameterKey, String parameterValue) {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			$surgeonFlag.surgeon$dispatch("", new Object[]{this, parameterKey, parameterValue});
			return;
		}
		mConfigMaps.put(parameterKey, parameterValue);
	}

	/**
	 * Update config immediately with new namespace
	 *
	 * @param namespace
	 */
	public synchronized void update(String namespace) {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			$surgeonFlag.surgeon$dispatch("", new Object[]{this, namespace});
			return;
		}
		// The component registers a listener for a namespace other than its default section, which
		// later feeds that namespace's instance.
		DiablobaseApp.getInstance().get(RemoteConfigComponent.class).update(namespace);
	}

	public synchronized void update(Map<String, String> configs) {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			$surgeonFlag.surgeon$dispatch("", new Object[]{this, configs});
			return;
		}
		// Clearing first makes later getValue calls convert the new raw values instead of
		// returning objects built from the old ones; the map is stored as given, not copied.
		mObjectMap.clear();
		mConfigs = configs;
	}

	/**
	 * Update config immediately
	 */
	public synchronized void update() {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			$surgeonFlag.surgeon$dispatch("", new Object[]{this});
			return;
		}
		// Re-reads the default section through the component, which does nothing if no section is
		// configured.
		DiablobaseApp.getInstance().get(RemoteConfigComponent.class).updateDefault();
	}

	public void updateAbConfig(Map<String, String> configs) {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			$surgeonFlag.surgeon$dispatch("", new Object[]{this, configs});
			return;
		}
		// Each entry overwrites the default in mConfigMaps, so keys already registered as A/B hits
		// keep returning their A/B value.
		for (Map.Entry<String, String> entry : configs.entrySet()) {
			addAbConfigPair(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Returns the component's instance for the namespace, creating it on first request.
	 */
	@NonNull
	public static DiablobaseRemoteConfig getInstance(String namespace) {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			return (DiablobaseRemoteConfig) $surgeonFlag.surgeon$dispatch("", new Object[]{namespace});
		}
		return DiablobaseApp.getInstance().get(RemoteConfigComponent.class).get(namespace);
	}

	/**
	 * Instance for the section named by the app's options.
	 */
	@NonNull
	public static DiablobaseRemoteConfig getInstance(@NonNull DiablobaseApp app) {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			return (DiablobaseRemoteConfig) $surgeonFlag.surgeon$dispatch("", new Object[]{app});
		}
		return app.get(RemoteConfigComponent.class).getDefault();
	}

	@NonNull
	public static DiablobaseRemoteConfig getInstance() {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			return (DiablobaseRemoteConfig) $surgeonFlag.surgeon$dispatch("", new Object[0]);
		}
		return getInstance(DiablobaseApp.getInstance());
	}

	/**
	 * Shares the per-namespace instances with getInstance(String), so
	 * getInstance("ab_default_config") returns the same object.
	 */
	@NonNull
	public static DiablobaseRemoteConfig getAbInstance() {
		if (InstrumentAPI.support($surgeonFlag, "")) {
			return (DiablobaseRemoteConfig) $surgeonFlag.surgeon$dispatch("", new Object[0]);
		}
		return DiablobaseApp.getInstance().get(RemoteConfigComponent.class)
				.get("ab_default_config");
	}

}
