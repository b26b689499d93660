package com.r2.diablo.arch.oblevio.viewkit.vfw.core;

import androidx.annotation.NonNull;

/**
 * Services of one page engine looked up by their type (the instance, the view holder and template
 * managers, listeners).
 */
public interface IServiceManager {
    <T> T getService(@NonNull Class<T> clazz);

    <T> void registerService(@NonNull Class<T> clazz, @NonNull T service);
}
