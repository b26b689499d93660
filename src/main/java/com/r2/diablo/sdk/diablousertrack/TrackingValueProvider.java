package com.r2.diablo.sdk.diablousertrack;

/**
 * Dynamic value provider.
 * @param <T> value type
 */
public interface TrackingValueProvider<T> {

    /**
     * Returns the provider's current value. Implementations decide how it changes.
     */
    T get();
}
