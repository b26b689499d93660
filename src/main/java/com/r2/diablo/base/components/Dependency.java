package com.r2.diablo.base.components;

/**
 * A type that a component needs from the container before it can be built.
 */
public final class Dependency {

    private final Class<?> anInterface;

    private Dependency(Class<?> anInterface) {
        this.anInterface = Preconditions.checkNotNull(anInterface, "Null interface");
    }

    public static Dependency required(Class<?> anInterface) {
        return new Dependency(anInterface);
    }

    public Class<?> getInterface() {
        return anInterface;
    }

    @Override
    public String toString() {
        return "Dependency{required " + anInterface.getName() + "}";
    }
}
