/*
 * Stand-in for the Mega ability API of AbilityKit (com.alibaba.ability, not served by any registry).
 * Names the class of an ability, and how it is kept (the int), for the ability registry.
 */
package com.alibaba.ability.builder;

public class AbilityBuilder<T> {
    private final Class<T> abilityClass;
    private final int type;

    public AbilityBuilder(Class<T> abilityClass, int type) {
        this.abilityClass = abilityClass;
        this.type = type;
    }
}
