/* Stand-in for the Update SDK / instant patch: patch packages listed by the update data source are downloaded into the app's files and their version kept in preferences; no code is swapped. */
package com.taobao.update;

import android.app.Application;

import com.taobao.update.adapter.Log;
import com.taobao.update.adapter.NativeLibUpdateListener;
import com.taobao.update.adapter.ThreadExecutor;

/**
 * The update SDK's config: a the application, b app key, c second key or channel, d cache path or
 * description, e app name, f icon, g auto restart or dialog, h..q switches and limits, r..u the UI
 * classes, v log, w executor, x native-lib listener, y UI on, z progress interval in ms.
 */
public class a_2 {
    public final Application a;
    public String b;
    public String c;
    public String d;
    public String e;
    public int f;
    public boolean g;
    public boolean h;
    public int i;
    public int j;
    public boolean k;
    public boolean l;
    public boolean m;
    public boolean n;
    public boolean o;
    public boolean p;
    public boolean q;
    public Class<?> r;
    public Class<?> s;
    public Class<?> t;
    public Class<?> u;
    public Log v;
    public ThreadExecutor w;
    public NativeLibUpdateListener x;
    public boolean y;
    public int z;

    public a_2(Application application) {
        a = application;
    }
}
