// Stand-in for Taobao's globals (com.taobao.tao): the running Application, found once through
// ActivityThread.currentApplication().
package com.taobao.tao;

import android.app.Application;

public class Globals {
    private static volatile Application application;

    public static Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return application;
    }
}
