/*
 * An immutable set of framework options, built through the nested `Builder` with chained setters.
 * The public no-arg constructor gives all-false or null options with a background of 0. `Builder`
 * instead starts the background at opaque white, and `build` copies every builder field into a new
 * config. `Builder` has no setter for the interceptor, resource interceptor or background, so a
 * built config keeps null interceptors. `Framework.init` reads `getInterceptor` and treats null as
 * no interceptor.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.graphics.Color;

public class FrameworkConfig {
    /**
     * Each setter stores one value and returns the same builder, so calls can be chained before
     * `build`.
     */
    public static final class Builder {

        private Class<? extends BaseActivity> activityClass;
        private int backgroundColor;
        private boolean cacheEnabled;
        private boolean debugEnabled;
        private IExceptionHandler exceptionHandler;
        private FragmentInterceptor interceptor;
        private boolean logEnabled;
        private ResourceInterceptor resourceInterceptor;
        private boolean storeEnabled;

        public Builder() {
            // `parseColor` turns the hex string into an opaque white ARGB int, and no setter
            // changes it afterwards.
            this.backgroundColor = Color.parseColor("#FFFFFF");
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public FrameworkConfig build() {
            return new FrameworkConfig(this);
        }

        public Builder setActivityClass(Class<? extends BaseActivity> cls) {
            this.activityClass = cls;
            return this;
        }

        public Builder setExceptionHandler(IExceptionHandler iExceptionHandler) {
            this.exceptionHandler = iExceptionHandler;
            return this;
        }

        public Builder setStoreEnabled(boolean storeEnabled) {
            this.storeEnabled = storeEnabled;
            return this;
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        public Builder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }
    }

    private Class<? extends BaseActivity> activityClass;
    private int backgroundColor;
    private boolean cacheEnabled;
    private boolean debugEnabled;
    private IExceptionHandler exceptionHandler;
    private FragmentInterceptor interceptor;
    private boolean logEnabled;
    private ResourceInterceptor resourceInterceptor;
    private boolean storeEnabled;

    /**
     * Copies all nine fields, so later changes to the builder do not alter a config already built.
     */
    private FrameworkConfig(Builder builder) {
        this.exceptionHandler = builder.exceptionHandler;
        this.debugEnabled = builder.debugEnabled;
        this.logEnabled = builder.logEnabled;
        this.cacheEnabled = builder.cacheEnabled;
        this.storeEnabled = builder.storeEnabled;
        this.activityClass = builder.activityClass;
        this.interceptor = builder.interceptor;
        this.backgroundColor = builder.backgroundColor;
        this.resourceInterceptor = builder.resourceInterceptor;
    }

    /**
     * Leaves every field at its Java default: false, null and a background of 0 rather than the
     * builder's white. `Framework` uses this when `init` gets a null config.
     */
    public FrameworkConfig() {

    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public Class<? extends BaseActivity> getActivityClass() {
        return this.activityClass;
    }

    /**
     * May be null; `Framework.init` checks for that before calling `setEnvironment` on it.
     */
    public FragmentInterceptor getInterceptor() {
        return this.interceptor;
    }

    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    public boolean isStoreEnabled() {
        return this.storeEnabled;
    }

    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public boolean isLogEnabled() {
        return this.logEnabled;
    }

    /** No builder option turns start animations on by default. */
    public boolean isDefaultUseAnim() {
        return false;
    }

    /** Nothing turns fragment visibility changes on, so like the default animation it is off. */
    public boolean isFragmentChangeEnabled() {
        return false;
    }
}
