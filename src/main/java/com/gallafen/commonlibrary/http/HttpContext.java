/*
 * Gives the abstract Android Context a full implementation with no behaviour of its own: each
 * method before the framework-only block asks InstrumentAPI.support whether the dispatcher held in
 * the static field handles a fixed string key for that method. If it does, the call goes to
 * surgeon$dispatch and the method returns its result. Otherwise the method falls back to a
 * default: null for objects, 0 for ints, false for booleans, a new empty array for array results,
 * and nothing for void methods. The dispatcher is the only state, and all instances share it
 * because the field is static. The framework-only methods at the end never consult it and always
 * return their defaults.
 */
package com.gallafen.commonlibrary.http;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.view.Display;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stub context: every call is forwarded to the installed patch dispatcher if it handles it,
 * otherwise a default value is returned.
 */
public class HttpContext extends Context {
    /**
     * The single dispatcher read by every forwarding method. Because it is static, setting it
     * affects every instance at once. Because it is transient, default Java serialization leaves
     * it out. Each forwarding method reads it twice, once in the support check and once for the
     * dispatch.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * This is the pattern every forwarding method follows. The same key string is passed to
     * support and to surgeon$dispatch, so editing one copy without the other makes the check and
     * the call disagree. The argument array always starts with this, followed by the parameters in
     * declared order; a method without parameters sends just {this}.
     */
    @Override
    public Drawable peekWallpaper() {
        if (InstrumentAPI.support($surgeonFlag, "1330404415")) {
            return (Drawable) $surgeonFlag.surgeon$dispatch("1330404415", new Object[]{this});
        }
        return null;
    }

    @Override
    public String getSystemServiceName(Class<?> tClass) {
        if (InstrumentAPI.support($surgeonFlag, "-18461744")) {
            return (String) $surgeonFlag.surgeon$dispatch("-18461744", new Object[]{this, tClass});
        }
        return null;
    }

    /**
     * Casting the dispatcher's Object result to int makes Java cast it to Integer and then unbox
     * it. A null result throws NullPointerException and a non-Integer result throws
     * ClassCastException; neither case falls back to the 0 below.
     */
    @Override
    public int checkCallingPermission(String permission) {
        if (InstrumentAPI.support($surgeonFlag, "-411310918")) {
            return (int) $surgeonFlag.surgeon$dispatch("-411310918", new Object[]{this, permission});
        }
        return 0;
    }

    @Override
    public int checkCallingOrSelfPermission(String permission) {
        if (InstrumentAPI.support($surgeonFlag, "-719850069")) {
            return (int) $surgeonFlag.surgeon$dispatch("-719850069", new Object[]{this, permission});
        }
        return 0;
    }

    @Override
    public int checkCallingUriPermission(Uri uri, int modeFlags) {
        // Primitive parameters are boxed before they go into the argument array, so the dispatcher
        // always receives objects. For example, a call with uri u and modeFlags 3 sends {this, u,
        // Integer 3}.
        if (InstrumentAPI.support($surgeonFlag, "-2116729678")) {
            return (int) $surgeonFlag.surgeon$dispatch("-2116729678", new Object[]{this, uri, new Integer(modeFlags)});
        }
        return 0;
    }

    @Override
    public int checkCallingOrSelfUriPermission(Uri uri, int modeFlags) {
        if (InstrumentAPI.support($surgeonFlag, "1718403617")) {
            return (int) $surgeonFlag.surgeon$dispatch("1718403617", new Object[]{this, uri, new Integer(modeFlags)});
        }
        return 0;
    }

    /**
     * This overload and the one taking read and write permission names share a method name but
     * carry different keys, which is how the dispatcher tells them apart.
     */
    @Override
    public int checkUriPermission(Uri uri, int pid, int uid, int modeFlags) {
        // Worked example: checkUriPermission(u, 1000, 10001, 2) sends {this, u, Integer 1000,
        // Integer 10001, Integer 2}, five elements in parameter order.
        if (InstrumentAPI.support($surgeonFlag, "-245838460")) {
            return (int) $surgeonFlag.surgeon$dispatch("-245838460", new Object[]{this, uri, new Integer(pid), new Integer(uid), new Integer(modeFlags)});
        }
        return 0;
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        if (InstrumentAPI.support($surgeonFlag, "1318543267")) {
            return (ApplicationInfo) $surgeonFlag.surgeon$dispatch("1318543267", new Object[]{this});
        }
        return null;
    }

    @Override
    public int checkUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid, int modeFlags) {
        if (InstrumentAPI.support($surgeonFlag, "-855756560")) {
            return (int) $surgeonFlag.surgeon$dispatch("-855756560", new Object[]{this, uri, readPermission, writePermission, new Integer(pid), new Integer(uid), new Integer(modeFlags)});
        }
        return 0;
    }

    @Override
    public int checkSelfPermission(String permission) {
        if (InstrumentAPI.support($surgeonFlag, "-320600612")) {
            return (int) $surgeonFlag.surgeon$dispatch("-320600612", new Object[]{this, permission});
        }
        return 0;
    }

    @Override
    public int checkPermission(String permission, int pid, int uid) {
        if (InstrumentAPI.support($surgeonFlag, "1152356456")) {
            return (int) $surgeonFlag.surgeon$dispatch("1152356456", new Object[]{this, permission, new Integer(pid), new Integer(uid)});
        }
        return 0;
    }

    /**
     * Any value the dispatcher returns is discarded because the method is void. When the key is
     * not handled, the method returns without doing anything and throws nothing, whatever message
     * is passed.
     */
    @Override
    public void enforceUriPermission(Uri uri, int pid, int uid, int modeFlags, String message) {
        if (InstrumentAPI.support($surgeonFlag, "1559672757")) {
            $surgeonFlag.surgeon$dispatch("1559672757", new Object[]{this, uri, new Integer(pid), new Integer(uid), new Integer(modeFlags), message});
        }
    }

    @Override
    public void enforceUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid, int modeFlags, String message) {
        if (InstrumentAPI.support($surgeonFlag, "-539569375")) {
            $surgeonFlag.surgeon$dispatch("-539569375", new Object[]{this, uri, readPermission, writePermission, new Integer(pid), new Integer(uid), new Integer(modeFlags), message});
        }
    }

    @Override
    public void enforceCallingUriPermission(Uri uri, int modeFlags, String message) {
        if (InstrumentAPI.support($surgeonFlag, "-834712977")) {
            $surgeonFlag.surgeon$dispatch("-834712977", new Object[]{this, uri, new Integer(modeFlags), message});
        }
    }

    @Override
    public void enforceCallingOrSelfUriPermission(Uri uri, int modeFlags, String message) {
        if (InstrumentAPI.support($surgeonFlag, "-648637026")) {
            $surgeonFlag.surgeon$dispatch("-648637026", new Object[]{this, uri, new Integer(modeFlags), message});
        }
    }

    @Override
    public void enforcePermission(String permission, int pid, int uid, String message) {
        if (InstrumentAPI.support($surgeonFlag, "-140420443")) {
            $surgeonFlag.surgeon$dispatch("-140420443", new Object[]{this, permission, new Integer(pid), new Integer(uid), message});
        }
    }

    @Override
    public void enforceCallingPermission(String permission, String message) {
        if (InstrumentAPI.support($surgeonFlag, "-546017557")) {
            $surgeonFlag.surgeon$dispatch("-546017557", new Object[]{this, permission, message});
        }
    }

    @Override
    public void enforceCallingOrSelfPermission(String permission, String message) {
        if (InstrumentAPI.support($surgeonFlag, "-761689572")) {
            $surgeonFlag.surgeon$dispatch("-761689572", new Object[]{this, permission, message});
        }
    }

    @Override
    public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
        if (InstrumentAPI.support($surgeonFlag, "949002127")) {
            $surgeonFlag.surgeon$dispatch("949002127", new Object[]{this, toPackage, uri, new Integer(modeFlags)});
        }
    }

    @Override
    public void revokeUriPermission(Uri uri, int modeFlags) {
        if (InstrumentAPI.support($surgeonFlag, "-1830466583")) {
            $surgeonFlag.surgeon$dispatch("-1830466583", new Object[]{this, uri, new Integer(modeFlags)});
        }
    }

    @Override
    public void revokeUriPermission(String toPackage, Uri uri, int modeFlags) {
        if (InstrumentAPI.support($surgeonFlag, "-499417613")) {
            $surgeonFlag.surgeon$dispatch("-499417613", new Object[]{this, toPackage, uri, new Integer(modeFlags)});
        }
    }

    /**
     * Casting to boolean unboxes a Boolean, so the dispatcher must return a non-null Boolean; null
     * or another type throws instead of yielding false.
     */
    @Override
    public boolean isDeviceProtectedStorage() {
        if (InstrumentAPI.support($surgeonFlag, "2047750815")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("2047750815", new Object[]{this});
        }
        return false;
    }

    @Override
    public Context createDeviceProtectedStorageContext() {
        if (InstrumentAPI.support($surgeonFlag, "1948743658")) {
            return (Context) $surgeonFlag.surgeon$dispatch("1948743658", new Object[]{this});
        }
        return null;
    }

    @Override
    public boolean moveSharedPreferencesFrom(Context sourceContext, String name) {
        if (InstrumentAPI.support($surgeonFlag, "794064192")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("794064192", new Object[]{this, sourceContext, name});
        }
        return false;
    }

    @Override
    public boolean moveDatabaseFrom(Context sourceContext, String name) {
        if (InstrumentAPI.support($surgeonFlag, "-1731008924")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("-1731008924", new Object[]{this, sourceContext, name});
        }
        return false;
    }

    /**
     * Two overloads of this name forward to the dispatcher with separate keys. The overload
     * further down that takes a Bundle of options never dispatches and does nothing.
     */
    @Override
    public void sendBroadcastAsUser(Intent intent, UserHandle userHandle) {
        if (InstrumentAPI.support($surgeonFlag, "1172029754")) {
            $surgeonFlag.surgeon$dispatch("1172029754", new Object[]{this, intent, userHandle});
        }
    }

    @Override
    public void sendBroadcastAsUser(Intent intent, UserHandle userHandle, String receiverPermission) {
        if (InstrumentAPI.support($surgeonFlag, "875352196")) {
            $surgeonFlag.surgeon$dispatch("875352196", new Object[]{this, intent, userHandle, receiverPermission});
        }
    }

    @Override
    public void sendOrderedBroadcastAsUser(Intent intent, UserHandle userHandle, String receiverPermission, BroadcastReceiver broadcastReceiver, Handler handler, int initialCode, String initialData, Bundle bundle) {
        if (InstrumentAPI.support($surgeonFlag, "912994077")) {
            // The array has nine elements: this, then the eight parameters. Only initialCode is
            // boxed; initialData and bundle are passed as they are, including when they are null.
            $surgeonFlag.surgeon$dispatch("912994077", new Object[]{this, intent, userHandle, receiverPermission, broadcastReceiver, handler, new Integer(initialCode), initialData, bundle});
        }
    }

    @Override
    public void sendStickyBroadcastAsUser(Intent intent, UserHandle userHandle) {
        if (InstrumentAPI.support($surgeonFlag, "-1800413167")) {
            $surgeonFlag.surgeon$dispatch("-1800413167", new Object[]{this, intent, userHandle});
        }
    }

    /**
     * Unlike the non-sticky ordered form, this one has no receiverPermission parameter, so the
     * handler receives eight elements and the receiver sits at index 3 instead of 4.
     */
    @Override
    public void sendStickyOrderedBroadcastAsUser(Intent intent, UserHandle userHandle, BroadcastReceiver broadcastReceiver, Handler handler, int initialCode, String initialData, Bundle bundle) {
        if (InstrumentAPI.support($surgeonFlag, "-1133284290")) {
            $surgeonFlag.surgeon$dispatch("-1133284290", new Object[]{this, intent, userHandle, broadcastReceiver, handler, new Integer(initialCode), initialData, bundle});
        }
    }

    @Override
    public void removeStickyBroadcastAsUser(Intent intent, UserHandle userHandle) {
        if (InstrumentAPI.support($surgeonFlag, "1113633493")) {
            $surgeonFlag.surgeon$dispatch("1113633493", new Object[]{this, intent, userHandle});
        }
    }

    @Override
    public boolean startInstrumentation(ComponentName componentName, String profileFile, Bundle bundle) {
        if (InstrumentAPI.support($surgeonFlag, "728074235")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("728074235", new Object[]{this, componentName, profileFile, bundle});
        }
        return false;
    }

    @Override
    public Object getSystemService(String name) {
        if (InstrumentAPI.support($surgeonFlag, "-2139744368")) {
            // The result is returned without a cast, so any type the dispatcher produces reaches
            // the caller unchecked; a mismatch only surfaces at the caller's own cast.
            return $surgeonFlag.surgeon$dispatch("-2139744368", new Object[]{this, name});
        }
        return null;
    }

    @Override
    public String getPackageCodePath() {
        if (InstrumentAPI.support($surgeonFlag, "1805213018")) {
            return (String) $surgeonFlag.surgeon$dispatch("1805213018", new Object[]{this});
        }
        return null;
    }

    @Override
    public void setTheme(int resid) {
        if (InstrumentAPI.support($surgeonFlag, "1622631458")) {
            $surgeonFlag.surgeon$dispatch("1622631458", new Object[]{this, new Integer(resid)});
        }
    }

    /**
     * The body does not raise an IOException itself; the throws clause exists to match the Context
     * signature. Any exception can only come out of the dispatch call.
     */
    @Override
    public void setWallpaper(InputStream data) throws IOException {
        if (InstrumentAPI.support($surgeonFlag, "-1614207509")) {
            $surgeonFlag.surgeon$dispatch("-1614207509", new Object[]{this, data});
        }
    }

    @Override
    public void setWallpaper(Bitmap bitmap) throws IOException {
        if (InstrumentAPI.support($surgeonFlag, "-1597503098")) {
            $surgeonFlag.surgeon$dispatch("-1597503098", new Object[]{this, bitmap});
        }
    }

    /**
     * With no handler this completes normally, so callers cannot tell a cleared wallpaper from an
     * ignored request.
     */
    @Override
    public void clearWallpaper() throws IOException {
        if (InstrumentAPI.support($surgeonFlag, "1069416019")) {
            $surgeonFlag.surgeon$dispatch("1069416019", new Object[]{this});
        }
    }


    @Override
    public Resources.Theme getTheme() {
        if (InstrumentAPI.support($surgeonFlag, "1524618401")) {
            return (Resources.Theme) $surgeonFlag.surgeon$dispatch("1524618401", new Object[]{this});
        }
        return null;
    }

    @Override
    public void startActivities(Intent[] intents) {
        if (InstrumentAPI.support($surgeonFlag, "-661303713")) {
            // The Intent array becomes a single element of the argument array, not spread into it,
            // because it sits inside an explicit Object[] literal. The dispatcher therefore sees
            // {this, intents}.
            $surgeonFlag.surgeon$dispatch("-661303713", new Object[]{this, intents});
        }
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        if (InstrumentAPI.support($surgeonFlag, "-775035883")) {
            $surgeonFlag.surgeon$dispatch("-775035883", new Object[]{this, intents, options});
        }
    }

    @Override
    public void startActivity(Intent intent) {
        if (InstrumentAPI.support($surgeonFlag, "1077761390")) {
            $surgeonFlag.surgeon$dispatch("1077761390", new Object[]{this, intent});
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (InstrumentAPI.support($surgeonFlag, "-1199698778")) {
            $surgeonFlag.surgeon$dispatch("-1199698778", new Object[]{this, intent, options});
        }
    }

    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        if (InstrumentAPI.support($surgeonFlag, "1014723343")) {
            $surgeonFlag.surgeon$dispatch("1014723343", new Object[]{this, intent, fillInIntent, new Integer(flagsMask), new Integer(flagsValues), new Integer(extraFlags)});
        }
    }

    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        if (InstrumentAPI.support($surgeonFlag, "697344357")) {
            $surgeonFlag.surgeon$dispatch("697344357", new Object[]{this, intent, fillInIntent, new Integer(flagsMask), new Integer(flagsValues), new Integer(extraFlags), options});
        }
    }

    /**
     * When unhandled this returns null rather than a ComponentName, so callers that compare the
     * result against null will treat the service as not started.
     */
    @Override
    public ComponentName startService(Intent service) {
        if (InstrumentAPI.support($surgeonFlag, "1095255921")) {
            return (ComponentName) $surgeonFlag.surgeon$dispatch("1095255921", new Object[]{this, service});
        }
        return null;
    }

    @Override
    public boolean stopService(Intent service) {
        if (InstrumentAPI.support($surgeonFlag, "1145408688")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("1145408688", new Object[]{this, service});
        }
        return false;
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "453356906")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("453356906", new Object[]{this, service, conn, new Integer(flags)});
        }
        return false;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        if (InstrumentAPI.support($surgeonFlag, "-133738015")) {
            $surgeonFlag.surgeon$dispatch("-133738015", new Object[]{this, conn});
        }
    }

    /**
     * When unhandled this returns null. Code that chains calls onto getApplicationContext() then
     * fails with NullPointerException at its first use.
     */
    @Override
    public Context getApplicationContext() {
        if (InstrumentAPI.support($surgeonFlag, "-45321595")) {
            return (Context) $surgeonFlag.surgeon$dispatch("-45321595", new Object[]{this});
        }
        return null;
    }

    /**
     * A null Looper here means a Handler built from getMainLooper() on this context cannot be
     * created until a handler for the key is installed.
     */
    @Override
    public Looper getMainLooper() {
        if (InstrumentAPI.support($surgeonFlag, "-2022170921")) {
            return (Looper) $surgeonFlag.surgeon$dispatch("-2022170921", new Object[]{this});
        }
        return null;
    }

    @Override
    public PackageManager getPackageManager() {
        if (InstrumentAPI.support($surgeonFlag, "1726398803")) {
            return (PackageManager) $surgeonFlag.surgeon$dispatch("1726398803", new Object[]{this});
        }
        return null;
    }


    @Override
    public Resources getResources() {
        if (InstrumentAPI.support($surgeonFlag, "1900821226")) {
            return (Resources) $surgeonFlag.surgeon$dispatch("1900821226", new Object[]{this});
        }
        return null;
    }

    @Override
    public AssetManager getAssets() {
        if (InstrumentAPI.support($surgeonFlag, "-2115740454")) {
            return (AssetManager) $surgeonFlag.surgeon$dispatch("-2115740454", new Object[]{this});
        }
        return null;
    }

    @Override
    public ContentResolver getContentResolver() {
        if (InstrumentAPI.support($surgeonFlag, "-150925273")) {
            return (ContentResolver) $surgeonFlag.surgeon$dispatch("-150925273", new Object[]{this});
        }
        return null;
    }

    @Override
    public ClassLoader getClassLoader() {
        if (InstrumentAPI.support($surgeonFlag, "1379139373")) {
            return (ClassLoader) $surgeonFlag.surgeon$dispatch("1379139373", new Object[]{this});
        }
        return null;
    }

    @Override
    public File getCacheDir() {
        if (InstrumentAPI.support($surgeonFlag, "1544275532")) {
            return (File) $surgeonFlag.surgeon$dispatch("1544275532", new Object[]{this});
        }
        return null;
    }

    @Override
    public File getCodeCacheDir() {
        if (InstrumentAPI.support($surgeonFlag, "-2079243047")) {
            return (File) $surgeonFlag.surgeon$dispatch("-2079243047", new Object[]{this});
        }
        return null;
    }

    @Override
    public File getExternalCacheDir() {
        if (InstrumentAPI.support($surgeonFlag, "-2061867977")) {
            return (File) $surgeonFlag.surgeon$dispatch("-2061867977", new Object[]{this});
        }
        return null;
    }

    @Override
    public File getDataDir() {
        if (InstrumentAPI.support($surgeonFlag, "458593842")) {
            return (File) $surgeonFlag.surgeon$dispatch("458593842", new Object[]{this});
        }
        return null;
    }

    @Override
    public void sendStickyBroadcast(Intent intent) {
        if (InstrumentAPI.support($surgeonFlag, "1365305775")) {
            $surgeonFlag.surgeon$dispatch("1365305775", new Object[]{this, intent});
        }
    }

    @Override
    public void sendBroadcast(Intent intent) {
        if (InstrumentAPI.support($surgeonFlag, "-1076975642")) {
            $surgeonFlag.surgeon$dispatch("-1076975642", new Object[]{this, intent});
        }
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        if (InstrumentAPI.support($surgeonFlag, "401335344")) {
            $surgeonFlag.surgeon$dispatch("401335344", new Object[]{this, intent, receiverPermission});
        }
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        if (InstrumentAPI.support($surgeonFlag, "1901002891")) {
            $surgeonFlag.surgeon$dispatch("1901002891", new Object[]{this, intent, receiverPermission, resultReceiver, scheduler, new Integer(initialCode), initialData, initialExtras});
        }
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission) {
        if (InstrumentAPI.support($surgeonFlag, "-2121947213")) {
            $surgeonFlag.surgeon$dispatch("-2121947213", new Object[]{this, intent, receiverPermission});
        }
    }

    @Override
    public void removeStickyBroadcast(Intent intent) {
        if (InstrumentAPI.support($surgeonFlag, "1282007147")) {
            $surgeonFlag.surgeon$dispatch("1282007147", new Object[]{this, intent});
        }
    }

    @Override
    public void sendStickyOrderedBroadcast(Intent intent, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        if (InstrumentAPI.support($surgeonFlag, "-2051086562")) {
            $surgeonFlag.surgeon$dispatch("-2051086562", new Object[]{this, intent, resultReceiver, scheduler, new Integer(initialCode), initialData, initialExtras});
        }
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (InstrumentAPI.support($surgeonFlag, "2137340445")) {
            return (Intent) $surgeonFlag.surgeon$dispatch("2137340445", new Object[]{this, receiver, filter});
        }
        return null;
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        if (InstrumentAPI.support($surgeonFlag, "2112551267")) {
            return (Intent) $surgeonFlag.surgeon$dispatch("2112551267", new Object[]{this, receiver, filter, broadcastPermission, scheduler});
        }
        return null;
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (InstrumentAPI.support($surgeonFlag, "-865482966")) {
            $surgeonFlag.surgeon$dispatch("-865482966", new Object[]{this, receiver});
        }
    }

    @Override
    public String[] databaseList() {
        if (InstrumentAPI.support($surgeonFlag, "319929374")) {
            // The cast to String[] requires a real String array; an Object[] with string contents
            // still fails with ClassCastException. The unhandled path returns a new zero-length
            // array on each call, so callers can loop over the result without a null check.
            return (String[]) $surgeonFlag.surgeon$dispatch("319929374", new Object[]{this});
        }
        return new String[0];
    }

    /**
     * Returns false when unhandled, which looks the same to callers as a database that was not
     * found.
     */
    @Override
    public boolean deleteDatabase(String name) {
        if (InstrumentAPI.support($surgeonFlag, "170597360")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("170597360", new Object[]{this, name});
        }
        return false;
    }

    @Override
    public String[] fileList() {
        if (InstrumentAPI.support($surgeonFlag, "-184795971")) {
            return (String[]) $surgeonFlag.surgeon$dispatch("-184795971", new Object[]{this});
        }
        return new String[0];
    }

    @Override
    public String getPackageName() {
        if (InstrumentAPI.support($surgeonFlag, "298000435")) {
            return (String) $surgeonFlag.surgeon$dispatch("298000435", new Object[]{this});
        }
        return null;
    }

    @Override
    public String getPackageResourcePath() {
        if (InstrumentAPI.support($surgeonFlag, "1357949435")) {
            return (String) $surgeonFlag.surgeon$dispatch("1357949435", new Object[]{this});
        }
        return null;
    }

    public SharedPreferences getSharedPreferences(String name, int mode) {
        if (InstrumentAPI.support($surgeonFlag, "25409858")) {
            // From here to getWallpaper, most overrides have no @Override annotation but still
            // replace the Context methods because their signatures match. They box with
            // Integer.valueOf instead of new Integer, so the dispatcher receives an equal Integer
            // either way.
            return (SharedPreferences) $surgeonFlag.surgeon$dispatch("25409858", new Object[]{this, name, Integer.valueOf(mode)});
        }
        return null;
    }

    /**
     * FileNotFoundException is declared, but the unhandled path returns null instead of throwing,
     * so callers need a null check as well as the catch.
     */
    public FileInputStream openFileInput(String name) throws FileNotFoundException {
        if (InstrumentAPI.support($surgeonFlag, "1995279559")) {
            return (FileInputStream) $surgeonFlag.surgeon$dispatch("1995279559", new Object[]{this, name});
        }
        return null;
    }

    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
        if (InstrumentAPI.support($surgeonFlag, "2117134356")) {
            return (FileOutputStream) $surgeonFlag.surgeon$dispatch("2117134356", new Object[]{this, name, Integer.valueOf(mode)});
        }
        return null;
    }

    /**
     * Returns false when the key is unhandled, the same value a failed deletion would give.
     */
    public boolean deleteFile(String name) {
        if (InstrumentAPI.support($surgeonFlag, "287176335")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("287176335", new Object[]{this, name});
        }
        return false;
    }

    public File getFilesDir() {
        if (InstrumentAPI.support($surgeonFlag, "-513825481")) {
            return (File) $surgeonFlag.surgeon$dispatch("-513825481", new Object[]{this});
        }
        return null;
    }

    @Override
    public File getNoBackupFilesDir() {
        if (InstrumentAPI.support($surgeonFlag, "-1098812870")) {
            return (File) $surgeonFlag.surgeon$dispatch("-1098812870", new Object[]{this});
        }
        return null;
    }

    public File getExternalFilesDir(String type) {
        if (InstrumentAPI.support($surgeonFlag, "-357869992")) {
            return (File) $surgeonFlag.surgeon$dispatch("-357869992", new Object[]{this, type});
        }
        return null;
    }

    public File getObbDir() {
        if (InstrumentAPI.support($surgeonFlag, "267556351")) {
            return (File) $surgeonFlag.surgeon$dispatch("267556351", new Object[]{this});
        }
        return null;
    }

    /**
     * The two openOrCreateDatabase overloads have separate keys. This one sends four elements,
     * while the one with a DatabaseErrorHandler appends the handler as a fifth.
     */
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        if (InstrumentAPI.support($surgeonFlag, "1972434769")) {
            return (SQLiteDatabase) $surgeonFlag.surgeon$dispatch("1972434769", new Object[]{this, name, Integer.valueOf(mode), factory});
        }
        return null;
    }

    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        if (InstrumentAPI.support($surgeonFlag, "-535886083")) {
            return (SQLiteDatabase) $surgeonFlag.surgeon$dispatch("-535886083", new Object[]{this, name, Integer.valueOf(mode), factory, errorHandler});
        }
        return null;
    }

    public boolean deleteSharedPreferences(String name) {
        if (InstrumentAPI.support($surgeonFlag, "-364567800")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("-364567800", new Object[]{this, name});
        }
        return false;
    }

    public File getDatabasePath(String name) {
        if (InstrumentAPI.support($surgeonFlag, "600006615")) {
            return (File) $surgeonFlag.surgeon$dispatch("600006615", new Object[]{this, name});
        }
        return null;
    }

    /**
     * Worked example: getDir("cache", 0) sends {this, "cache", Integer 0}; when unhandled it
     * returns null and creates no directory.
     */
    public File getDir(String name, int mode) {
        if (InstrumentAPI.support($surgeonFlag, "-1977038299")) {
            return (File) $surgeonFlag.surgeon$dispatch("-1977038299", new Object[]{this, name, Integer.valueOf(mode)});
        }
        return null;
    }

    public File getFileStreamPath(String name) {
        if (InstrumentAPI.support($surgeonFlag, "-763917448")) {
            return (File) $surgeonFlag.surgeon$dispatch("-763917448", new Object[]{this, name});
        }
        return null;
    }

    public Drawable getWallpaper() {
        if (InstrumentAPI.support($surgeonFlag, "-189857378")) {
            return (Drawable) $surgeonFlag.surgeon$dispatch("-189857378", new Object[]{this});
        }
        return null;
    }

    @Override
    public int getWallpaperDesiredMinimumHeight() {
        if (InstrumentAPI.support($surgeonFlag, "-287459148")) {
            return (int) $surgeonFlag.surgeon$dispatch("-287459148", new Object[]{this});
        }
        return 0;
    }

    @Override
    public int getWallpaperDesiredMinimumWidth() {
        if (InstrumentAPI.support($surgeonFlag, "-1482918481")) {
            return (int) $surgeonFlag.surgeon$dispatch("-1482918481", new Object[]{this});
        }
        return 0;
    }

    /**
     * NameNotFoundException is declared, but when unhandled the method returns null instead of
     * throwing, so an unknown package name and a missing handler look the same.
     */
    @Override
    public Context createPackageContext(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        if (InstrumentAPI.support($surgeonFlag, "-1562546962")) {
            return (Context) $surgeonFlag.surgeon$dispatch("-1562546962", new Object[]{this, packageName, Integer.valueOf(flags)});
        }
        return null;
    }

    @Nullable
    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "1146534630")) {
            // Here flags sits bare in the array literal and Java autoboxes it to Integer, so the
            // dispatcher gets the same element types as it does from the explicitly boxed methods.
            return (Intent) $surgeonFlag.surgeon$dispatch("1146534630", new Object[]{this, receiver, filter, flags});
        }
        return null;
    }

    @Nullable
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, @Nullable String broadcastPermission, @Nullable Handler scheduler, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "378070112")) {
            return (Intent) $surgeonFlag.surgeon$dispatch("378070112", new Object[]{this, receiver, filter, broadcastPermission, scheduler, flags});
        }
        return null;
    }

    /**
     * Like createPackageContext, it returns null rather than throwing when no handler exists.
     */
    @Override
    public Context createContextForSplit(String splitName) throws PackageManager.NameNotFoundException {
        if (InstrumentAPI.support($surgeonFlag, "2112584608")) {
            return (Context) $surgeonFlag.surgeon$dispatch("2112584608", new Object[]{this, splitName});
        }
        return null;
    }

    @Nullable
    @Override
    public ComponentName startForegroundService(Intent service) {
        if (InstrumentAPI.support($surgeonFlag, "1619009172")) {
            return (ComponentName) $surgeonFlag.surgeon$dispatch("1619009172", new Object[]{this, service});
        }
        return null;
    }

    /**
     * Returns a new zero-length array when unhandled, so callers that take element 0 without
     * checking the length get ArrayIndexOutOfBoundsException.
     */
    @Override
    public File[] getObbDirs() {
        if (InstrumentAPI.support($surgeonFlag, "-2005794075")) {
            return (File[]) $surgeonFlag.surgeon$dispatch("-2005794075", new Object[]{this});
        }
        return new File[0];
    }

    @Override
    public File[] getExternalCacheDirs() {
        if (InstrumentAPI.support($surgeonFlag, "1390355229")) {
            return (File[]) $surgeonFlag.surgeon$dispatch("1390355229", new Object[]{this});
        }
        return new File[0];
    }

    /**
     * When unhandled, the type argument is ignored and the result is empty for every type,
     * including null.
     */
    @Override
    public File[] getExternalFilesDirs(String type) {
        if (InstrumentAPI.support($surgeonFlag, "1968564370")) {
            return (File[]) $surgeonFlag.surgeon$dispatch("1968564370", new Object[]{this, type});
        }
        return new File[0];
    }

    @Override
    public File[] getExternalMediaDirs() {
        if (InstrumentAPI.support($surgeonFlag, "-1573268485")) {
            return (File[]) $surgeonFlag.surgeon$dispatch("-1573268485", new Object[]{this});
        }
        return new File[0];
    }

    @Override
    public Context createConfigurationContext(Configuration configuration) {
        if (InstrumentAPI.support($surgeonFlag, "2058684405")) {
            return (Context) $surgeonFlag.surgeon$dispatch("2058684405", new Object[]{this, configuration});
        }
        return null;
    }

    /**
     * Returns null when unhandled, so any view set up from the returned context must handle a
     * missing context.
     */
    @Override
    public Context createDisplayContext(Display display) {
        if (InstrumentAPI.support($surgeonFlag, "316931182")) {
            return (Context) $surgeonFlag.surgeon$dispatch("316931182", new Object[]{this, display});
        }
        return null;
    }

    // The framework's hidden abstract methods (not in the public SDK, but in the full framework
    // jar this is built against). This context has nothing behind them: empty defaults.

    public String getBasePackageName() {
        // Returns null without consulting the dispatcher, so a handler installed for
        // getPackageName has no effect on this method.
        return null;
    }

    /**
     * The empty body means no SharedPreferences instance is reloaded, since this context keeps
     * none of its own.
     */
    public void reloadSharedPreferences() {
    }

    /**
     * Returns null even when a handler serves getSharedPreferences by name, so the two methods can
     * disagree about the same preferences name.
     */
    public File getSharedPreferencesPath(String name) {
        return null;
    }

    public File getPreloadsFileCache() {
        return null;
    }

    /**
     * The receiverPermissions array is never read; the broadcast is neither sent nor checked.
     */
    public void sendBroadcastAsUserMultiplePermissions(Intent intent, android.os.UserHandle user, String[] receiverPermissions) {
    }

    /**
     * Both registerReceiverAsUser overloads return null and never register the receiver, so a
     * later unregisterReceiver for it can only succeed through the dispatcher.
     */
    public Intent registerReceiverAsUser(BroadcastReceiver receiver, android.os.UserHandle user, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        return null;
    }

    public Intent registerReceiverAsUser(BroadcastReceiver receiver, android.os.UserHandle user, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
        return null;
    }

    public ComponentName startForegroundServiceAsUser(Intent service, android.os.UserHandle user) {
        return null;
    }

    public ComponentName startServiceAsUser(Intent service, android.os.UserHandle user) {
        return null;
    }

    /**
     * Unlike stopService, which can dispatch, this always returns false.
     */
    public boolean stopServiceAsUser(Intent service, android.os.UserHandle user) {
        return false;
    }

    public Context createApplicationContext(android.content.pm.ApplicationInfo application, int flags) {
        return null;
    }

    public Context createCredentialProtectedStorageContext() {
        return null;
    }

    public android.view.DisplayAdjustments getDisplayAdjustments(int displayId) {
        return null;
    }

    /**
     * Always 0. Because updateDisplay below ignores its argument, the display id stays 0 after any
     * call to it.
     */
    public int getDisplayId() {
        return 0;
    }

    public void updateDisplay(int displayId) {
    }

    /**
     * Together with the unhandled default of isDeviceProtectedStorage, a context with no
     * dispatcher reports itself as neither credential-protected nor device-protected.
     */
    public boolean isCredentialProtectedStorage() {
        return false;
    }

    public boolean canLoadUnsafeResources() {
        return false;
    }

    /**
     * This File-based overload never dispatches, unlike the overload taking a String name, so the
     * same preferences requested by file always come back null.
     */
    public SharedPreferences getSharedPreferences(File file, int mode) {
        return null;
    }

    /**
     * The appOp overloads of sendBroadcast and sendOrderedBroadcast do nothing and never reach the
     * dispatcher, even when the plain overloads are handled.
     */
    public void sendBroadcast(Intent intent, String receiverPermission, int appOp) {
    }

    /**
     * The resultReceiver is never called, so code waiting for an ordered-broadcast result through
     * this overload receives nothing.
     */
    public void sendOrderedBroadcast(Intent intent, String receiverPermission, int appOp, BroadcastReceiver resultReceiver,
                                     Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
    }

    /**
     * Has an empty body and no dispatch, unlike the two sendBroadcastAsUser overloads near the
     * top.
     */
    public void sendBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission, Bundle options) {
    }

    public void sendBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission, int appOp) {
    }

    public void sendOrderedBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission, int appOp,
                                           BroadcastReceiver resultReceiver, Handler scheduler, int initialCode,
                                           String initialData, Bundle initialExtras) {
    }

    /**
     * Like the appOp form without options, it ignores every argument, and the resultReceiver is
     * never invoked.
     */
    public void sendOrderedBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission, int appOp,
                                           Bundle options, BroadcastReceiver resultReceiver, Handler scheduler,
                                           int initialCode, String initialData, Bundle initialExtras) {
    }

    /**
     * The options Bundle is not read, and nothing is sent.
     */
    public void sendStickyBroadcastAsUser(Intent intent, UserHandle user, Bundle options) {
    }

    /**
     * Returns 0 directly instead of delegating to the three-argument checkPermission, so a handler
     * installed for that overload is not consulted when a caller token is supplied.
     */
    public int checkPermission(String permission, int pid, int uid, android.os.IBinder callerToken) {
        return 0;
    }

    /**
     * Likewise returns 0 without reaching the dispatching four-argument checkUriPermission,
     * whatever callerToken is passed.
     */
    public int checkUriPermission(Uri uri, int pid, int uid, int modeFlags, android.os.IBinder callerToken) {
        return 0;
    }
}
