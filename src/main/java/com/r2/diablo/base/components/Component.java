/*
 * Immutable description of one container entry, made only through Builder: builder for a
 * single-value entry, intoSetBuilder for a set entry. The builder gathers dependencies and the
 * factory, and build fixes them into a Component. ComponentRuntime reads isValue to file the entry
 * either as the one provider of its type or as one member of that type's set.
 */
package com.r2.diablo.base.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One entry of the app's component container: the type it provides, the types it needs, how it
 * is built, and whether it is built eagerly when the default app starts. A set component adds its
 * value to the set of all values registered for the type instead of standing alone.
 */
public final class Component<T> {

    private final Class<? super T> providedInterface;
    private final List<Dependency> dependencies;
    private final ComponentFactory<T> factory;
    private final boolean eagerInDefaultApp;
    private final boolean set;

    private Component(Class<? super T> providedInterface, List<Dependency> dependencies,
                      ComponentFactory<T> factory, boolean eagerInDefaultApp, boolean set) {
        this.providedInterface = providedInterface;
        // Wrapped read-only, so code holding the result of getDependencies cannot add or remove
        // entries.
        this.dependencies = Collections.unmodifiableList(dependencies);
        this.factory = factory;
        this.eagerInDefaultApp = eagerInDefaultApp;
        this.set = set;
    }

    public static <T> Builder<T> builder(Class<T> anInterface) {
        return new Builder<>(anInterface, false);
    }

    public static <T> Builder<T> intoSetBuilder(Class<T> anInterface) {
        return new Builder<>(anInterface, true);
    }

    public static <T> Component<T> intoSet(final T value, Class<T> anInterface) {
        // The factory ignores the container and returns the same value object each time it runs.
        return intoSetBuilder(anInterface).factory(container -> value).build();
    }

    public Class<? super T> getProvidedInterface() {
        return providedInterface;
    }

    public List<Dependency> getDependencies() {
        return dependencies;
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    public boolean isEagerInDefaultApp() {
        return eagerInDefaultApp;
    }

    /**
     * True for builder, false for intoSetBuilder and intoSet.
     */
    public boolean isValue() {
        return !set;
    }

    @Override
    public String toString() {
        return "Component<" + providedInterface.getName() + ">{set=" + set + ", eager="
                + eagerInDefaultApp + ", deps=" + dependencies + "}";
    }

    public static final class Builder<T> {
        private final Class<? super T> providedInterface;
        private final List<Dependency> dependencies = new ArrayList<>();
        private final boolean set;
        private ComponentFactory<T> factory;
        private boolean eagerInDefaultApp;

        private Builder(Class<T> anInterface, boolean set) {
            // A null interface fails at once with NullPointerException, before any dependency or
            // factory is given.
            this.providedInterface = Preconditions.checkNotNull(anInterface, "Null interface");
            this.set = set;
        }

        public Builder<T> add(Dependency dependency) {
            Preconditions.checkNotNull(dependency, "Null dependency");
            // Identity check on the class: a component listing its own provided type fails with
            // IllegalStateException, since building it would need itself. Longer cycles are caught
            // only in ComponentRuntime.get.
            Preconditions.checkState(dependency.getInterface() != providedInterface,
                    "Components are not allowed to depend on interfaces they themselves provide.");
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(ComponentFactory<T> factory) {
            this.factory = Preconditions.checkNotNull(factory, "Null factory");
            return this;
        }

        /**
         * There is no way to unset the flag; once set, the runtime builds the entry in
         * initializeEagerComponents.
         */
        public Builder<T> eagerInDefaultApp() {
            eagerInDefaultApp = true;
            return this;
        }

        public Component<T> build() {
            // The factory is the only required property; a builder without one fails here with
            // IllegalStateException.
            Preconditions.checkState(factory != null, "Missing required property: factory.");
            return new Component<>(providedInterface, dependencies, factory, eagerInDefaultApp, set);
        }
    }
}
