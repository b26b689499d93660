package vg;

import android.content.Context;

import app.GlobalContext;

/** The application context, as the app registered it with GlobalContext at start. */
public final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public android.app.Application getApplication() {
        return GlobalContext.getInstance().getApplication();
    }

    public Context getContext() {
        return GlobalContext.getInstance().getApplication();
    }
}
