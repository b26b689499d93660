/*
 * Keeps one app per trimmed name in a process-wide map. Each app has a ComponentRuntime built from
 * its registrars, plus fixed components for the context, application, app, options and one
 * EventBus, which is handed out both as EventBus and as Subscriber. initializeApp creates and
 * stores the app under a lock, then starts the eager components only for the default app.
 * Registrars come from the options' component list when it is set, otherwise from application
 * meta-data, and are created by reflection through their no-argument constructor.
 */
package com.r2.diablo.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.components.ComponentRuntime;
import com.r2.diablo.base.components.EventBus;
import com.r2.diablo.base.components.Preconditions;
import com.r2.diablo.base.events.Subscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The started Diablo base SDK of this process: its options, the application, and the container of
 * the components that the registrars provide. The registrars are those of the options'
 * component list or, when it is not set, those that the manifest names in application meta-data
 * {@code <meta-data android:name="com.r2.diablo.base.components:<registrar class>"
 * android:value="com.r2.diablo.base.components.ComponentRegistrar"/>}.
 */
public class DiablobaseApp {

    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static final String TAG = "DiablobaseApp";
    private static final String COMPONENT_KEY_PREFIX = "com.r2.diablo.base.components:";
    private static final String COMPONENT_REGISTRAR = ComponentRegistrar.class.getName();

    /**
     * Concurrent, so lookups need no lock; creation still locks it so the check and the put happen
     * together.
     */
    private static final Map<String, DiablobaseApp> INSTANCES = new ConcurrentHashMap<>();

    private final Application application;
    private final String name;
    private final DiablobaseOptions options;
    private final ComponentRuntime componentRuntime;

    private DiablobaseApp(Application application, String name, DiablobaseOptions options) {
        this.application = application;
        this.name = name;
        this.options = options;
        // The same object is registered for both EventBus and Subscriber.
        EventBus eventBus = new EventBus();
        componentRuntime = new ComponentRuntime(discoverRegistrars(application, options),
                valueOf(Context.class, application),
                valueOf(Application.class, application),
                valueOf(DiablobaseApp.class, this),
                valueOf(DiablobaseOptions.class, options),
                valueOf(EventBus.class, eventBus),
                valueOf(Subscriber.class, eventBus));
    }

    /**
     * Wraps a ready value as a component whose factory returns that value and ignores the
     * container.
     */
    private static <T> Component<T> valueOf(Class<T> type, T value) {
        return Component.builder(type).factory(container -> value).build();
    }

    @NonNull
    public static DiablobaseApp initializeApp(@NonNull Context context, @NonNull DiablobaseOptions options) {
        return initializeApp(context, options, DEFAULT_APP_NAME);
    }

    @NonNull
    public static DiablobaseApp initializeApp(@NonNull Context context, @NonNull DiablobaseOptions options,
                                              @NonNull String name) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(options);
        // Names are trimmed, so " x " and "x" are the same app; getInstance(String) trims the same
        // way.
        String normalized = name.trim();
        // The application context must be an Application; any other Context type fails with
        // ClassCastException.
        Application application = (Application) context.getApplicationContext();
        DiablobaseApp app;
        synchronized (INSTANCES) {
            // One application object initializes each name once. A new application object (the
            // program started again in the same VM, as a test harness does) replaces the old app.
            DiablobaseApp existing = INSTANCES.get(normalized);
            Preconditions.checkState(existing == null || existing.application != application,
                    "DiablobaseApp name " + normalized + " already exists!");
            app = new DiablobaseApp(application, normalized, options);
            INSTANCES.put(normalized, app);
        }
        // The timing marks bracket only the eager start, which runs outside the lock; for other
        // names the two marks are set back to back.
        options.setInitComponentStartTime();
        if (app.isDefaultApp()) {
            app.componentRuntime.initializeEagerComponents();
        }
        options.setInitComponentEndTime();
        return app;
    }

    public static boolean isInitialized() {
        // Only the default name counts; named apps do not.
        return INSTANCES.containsKey(DEFAULT_APP_NAME);
    }

    @NonNull
    public static DiablobaseApp getInstance() {
        DiablobaseApp app = INSTANCES.get(DEFAULT_APP_NAME);
        if (app == null) {
            throw new IllegalStateException("Default DiablobaseApp is not initialized in this process. "
                    + "Make sure to call DiablobaseApp.initializeApp(Context, DiablobaseOptions) first.");
        }
        return app;
    }

    @NonNull
    public static DiablobaseApp getInstance(@NonNull String name) {
        // Trimmed as in initializeApp. The error shows the untrimmed name and lists the names
        // present.
        DiablobaseApp app = INSTANCES.get(name.trim());
        if (app == null) {
            throw new IllegalStateException("DiablobaseApp with name " + name + " doesn't exist. Available names: "
                    + INSTANCES.keySet());
        }
        return app;
    }

    /** The instance that the registered components provide for the type, or null. */
    public <T> T get(Class<T> anInterface) {
        return componentRuntime.get(anInterface);
    }

    @NonNull
    public DiablobaseOptions getOptions() {
        return options;
    }

    @NonNull
    public Application getApplication() {
        return application;
    }

    @NonNull
    public Context getApplicationContext() {
        return application;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public boolean isDefaultApp() {
        return DEFAULT_APP_NAME.equals(name);
    }

    private static List<ComponentRegistrar> discoverRegistrars(Context context, DiablobaseOptions options) {
        List<String> classNames = new ArrayList<>();
        // A non-null list, even an empty one, replaces manifest discovery entirely.
        List<Class<? extends ComponentRegistrar>> given = options.getComponentList();
        if (given != null) {
            for (Class<? extends ComponentRegistrar> c : given) {
                classNames.add(c.getName());
            }
        } else {
            Bundle metaData = null;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                metaData = info.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                // Missing package info is logged and leaves no registrars from the manifest.
                Log.w(TAG, "Application info not found", e);
            }
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    // Example: key "com.r2.diablo.base.components:a.b.Reg" with the
                    // ComponentRegistrar class name as its value yields "a.b.Reg"; entries with
                    // any other value are ignored.
                    if (key.startsWith(COMPONENT_KEY_PREFIX) && COMPONENT_REGISTRAR.equals(metaData.get(key))) {
                        classNames.add(key.substring(COMPONENT_KEY_PREFIX.length()));
                    }
                }
            }
        }
        List<ComponentRegistrar> registrars = new ArrayList<>();
        for (String className : classNames) {
            try {
                Class<?> c = Class.forName(className);
                // A class that is not a registrar is logged and skipped.
                if (!ComponentRegistrar.class.isAssignableFrom(c)) {
                    Log.w(TAG, className + " is not a ComponentRegistrar");
                    continue;
                }
                registrars.add((ComponentRegistrar) c.getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "Component registrar " + className + " is not in this build");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not create component registrar " + className, e);
            }
        }
        return registrars;
    }
}
