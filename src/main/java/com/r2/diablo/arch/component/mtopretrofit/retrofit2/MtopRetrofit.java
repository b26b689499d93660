package com.r2.diablo.arch.component.mtopretrofit.retrofit2;

/**
 * The type that converter factories receive. Every instance is a {@link Retrofit}; the first one
 * built is the app's default and is handed out by getInstance.
 */
public abstract class MtopRetrofit {
    private static volatile Retrofit defaultInstance;

    MtopRetrofit() {
    }

    static void offerDefault(Retrofit retrofit) {
        if (defaultInstance == null) {
            synchronized (MtopRetrofit.class) {
                if (defaultInstance == null) {
                    defaultInstance = retrofit;
                }
            }
        }
    }

    /** The first Retrofit built in this process, or null before any. */
    public static Retrofit getInstance() {
        return defaultInstance;
    }
}
