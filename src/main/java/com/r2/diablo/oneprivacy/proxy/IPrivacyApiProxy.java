package com.r2.diablo.oneprivacy.proxy;

/**
 * Stands in front of one sensitive API: proxy() answers in place of target.method(args).
 */
public interface IPrivacyApiProxy<T> {
    T proxy(Object target, String method, Object... args);

    T getDefaultValue(ApiCall apiCall);

    String[] getDependencePermissions();
}
