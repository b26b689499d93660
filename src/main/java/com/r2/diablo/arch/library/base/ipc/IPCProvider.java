package com.r2.diablo.arch.library.base.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import appinfo.AppInfo;

import java.util.UUID;

public class IPCProvider extends ContentProvider {
    /**
     * Derived from the package name, so each app that ships this class gets its own authority and
     * they do not clash on one device.
     */
    public static final String authority = AppInfo.packageName + ".provider.ipc";
    public static final Uri contentUri = Uri.parse("content://" + authority);
    private static transient ISurgeon $surgeonFlag;

    // Returns the UUID stored in preferences, generating and persisting one on first use.
    private synchronized String getOrCreateUuid() {
        if (InstrumentAPI.support($surgeonFlag, "-1053339866")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1053339866", new Object[]{this});
        }
        // Mode 0 is private to this app. The preferences file and key must stay unchanged, or
        // existing installs lose their stored UUID and get a new one.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("sp_provider_ipc", Context.MODE_PRIVATE);
        String str = sharedPreferences.getString("key_uuid", null);
        // An empty stored value counts as missing and is replaced.
        if (TextUtils.isEmpty(str)) {
            str = UUID.randomUUID().toString();
            if (str.length() > 36) {
                str = str.substring(0, 36);
            }
            // apply() writes to disk in the background, but the in-memory value changes at once,
            // so later reads in this process get the same UUID.
            sharedPreferences.edit().putString("key_uuid", str).apply();
        }
        return str;
    }

    @Override
    public Bundle call(String str, String str2, Bundle bundle) {
        if (InstrumentAPI.support($surgeonFlag, "-897539069")) {
            return (Bundle) $surgeonFlag.surgeon$dispatch("-897539069", new Object[]{this, str, str2, bundle});
        }
        // Only this method name is handled; any other name gets null. The result uses the same key
        // as the preferences entry.
        if ("method_get_uuid".equals(str)) {
            String orCreateUuid = getOrCreateUuid();
            Bundle bundle2 = new Bundle();
            bundle2.putString("key_uuid", orCreateUuid);
            return bundle2;
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String str, String[] strArr) {
        if (InstrumentAPI.support($surgeonFlag, "788524885")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("788524885", new Object[]{this, uri, str, strArr})).intValue();
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        if (InstrumentAPI.support($surgeonFlag, "-538539980")) {
            return (String) $surgeonFlag.surgeon$dispatch("-538539980", new Object[]{this, uri});
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        if (InstrumentAPI.support($surgeonFlag, "665778482")) {
            return (Uri) $surgeonFlag.surgeon$dispatch("665778482", new Object[]{this, uri, contentValues});
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        if (InstrumentAPI.support($surgeonFlag, "1096460712")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("1096460712", new Object[]{this})).booleanValue();
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        if (InstrumentAPI.support($surgeonFlag, "2026819243")) {
            return (Cursor) $surgeonFlag.surgeon$dispatch("2026819243", new Object[]{this, uri, strArr, str, strArr2, str2});
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        if (InstrumentAPI.support($surgeonFlag, "-1702849539")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("-1702849539", new Object[]{this, uri, contentValues, str, strArr})).intValue();
        }
        return 0;
    }
}
