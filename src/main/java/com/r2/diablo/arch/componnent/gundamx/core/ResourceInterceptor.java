package com.r2.diablo.arch.componnent.gundamx.core;

import android.content.Context;
import android.content.res.Resources;

/** Installs replacement resources for the app (Environment.installResources). */
public interface ResourceInterceptor {
    void installResource(Context app, Resources newResource);
}
