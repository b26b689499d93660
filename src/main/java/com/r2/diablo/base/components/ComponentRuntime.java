package com.r2.diablo.base.components;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The container behind DiablobaseApp: takes the components of all registrars, drops those whose
 * required types nothing provides, builds each instance once on first use (or at start for the
 * eager ones) and hands it out by type. For a set type, get(Set.class) is not used; the values of
 * all its set components are read through getSet.
 */
public final class ComponentRuntime implements ComponentContainer {

    private static final String TAG = "DiablobaseComponents";

    private final Map<Class<?>, Component<?>> values = new LinkedHashMap<>();
    private final Map<Class<?>, List<Component<?>>> sets = new HashMap<>();
    private final Map<Class<?>, Object> instances = new HashMap<>();
    private final Set<Class<?>> building = new HashSet<>();
    private final Map<Class<?>, Set<?>> setInstances = new HashMap<>();

    public ComponentRuntime(List<ComponentRegistrar> registrars, Component<?>... builtIns) {
        List<Component<?>> all = new ArrayList<>();
        Collections.addAll(all, builtIns);
        for (ComponentRegistrar registrar : registrars) {
            all.addAll(registrar.getComponents());
        }
        for (Component<?> component : all) {
            Class<?> type = component.getProvidedInterface();
            if (component.isValue()) {
                if (values.containsKey(type)) {
                    throw new IllegalArgumentException("Multiple components provide " + type + ".");
                }
                values.put(type, component);
            } else {
                List<Component<?>> list = sets.get(type);
                if (list == null) {
                    list = new ArrayList<>();
                    sets.put(type, list);
                }
                list.add(component);
            }
        }
        dropUnsatisfied();
    }

    /** Removes, until nothing changes, the value components that need a type nobody provides. */
    private void dropUnsatisfied() {
        boolean changed = true;
        while (changed) {
            changed = false;
            for (Component<?> component : new ArrayList<>(values.values())) {
                for (Dependency dependency : component.getDependencies()) {
                    if (!values.containsKey(dependency.getInterface())) {
                        Log.w(TAG, component.getProvidedInterface().getName() + " is not registered: nothing provides "
                                + dependency.getInterface().getName());
                        values.remove(component.getProvidedInterface());
                        changed = true;
                        break;
                    }
                }
            }
        }
    }

    /** Builds every component marked eager in the default app, in registration order. */
    public void initializeEagerComponents() {
        for (Component<?> component : new ArrayList<>(values.values())) {
            if (component.isEagerInDefaultApp()) {
                get(component.getProvidedInterface());
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Class<T> anInterface) {
        if (instances.containsKey(anInterface)) {
            return (T) instances.get(anInterface);
        }
        Component<?> component = values.get(anInterface);
        if (component == null) {
            return null;
        }
        if (!building.add(anInterface)) {
            throw new IllegalStateException("Dependency cycle while building " + anInterface.getName());
        }
        try {
            Object instance = component.getFactory().create(this);
            instances.put(anInterface, instance);
            return (T) instance;
        } finally {
            building.remove(anInterface);
        }
    }

    /** All values registered into the set of the given type. */
    @SuppressWarnings("unchecked")
    public synchronized <T> Set<T> getSet(Class<T> anInterface) {
        Set<?> cached = setInstances.get(anInterface);
        if (cached != null) {
            return new LinkedHashSet<>((Set<T>) cached);
        }
        Set<T> result = new LinkedHashSet<>();
        List<Component<?>> list = sets.get(anInterface);
        if (list != null) {
            for (Component<?> component : list) {
                result.add((T) component.getFactory().create(this));
            }
        }
        setInstances.put(anInterface, result);
        return new LinkedHashSet<>(result);
    }
}
