/*
 * Hands out a per-install identifier to other processes through a ContentProvider. A caller
 * invokes call with "method_get_uuid" and gets back a Bundle whose "key_uuid" entry holds a UUID
 * kept in the private "sp_provider_ipc" preferences. getOrCreateUuid creates that identifier on
 * the first such call and reuses it afterwards. Every method first asks InstrumentAPI whether
 * $surgeonFlag handles its string key and, if so, returns that dispatcher's result in place of its
 * own body. Without that, the data methods do nothing and return 0 or null.
 */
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
    public static final String authority = AppInfo.packageName + ".provider.ipc";
    public static final Uri contentUri = Uri.parse("content://" + authority);
    /**
     * Consulted at the top of every method: when InstrumentAPI.support reports a handler for the
     * method's key, the call goes to surgeon$dispatch with this and all arguments packed into an
     * Object array.
     */
    private static transient ISurgeon $surgeonFlag;

    // Returns the UUID stored in preferences, generating and persisting one on first use.
    private synchronized String getOrCreateUuid() {
        if (InstrumentAPI.support($surgeonFlag, "-1053339866")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1053339866", new Object[]{this});
        }
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("sp_provider_ipc", Context.MODE_PRIVATE);
        String uuid = sharedPreferences.getString("key_uuid", null);
        // A missing value and an empty stored string both trigger generation; synchronized stops
        // two concurrent calls on this provider from each storing a different UUID.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // randomUUID().toString() gives the 36-character 8-4-4-4-12 form, so this check leaves
            // a standard value unchanged.
            if (uuid.length() > 36) {
                uuid = uuid.substring(0, 36);
            }
            // apply writes to disk asynchronously, but the in-memory preferences return the new
            // value at once, so later calls read the same id.
            sharedPreferences.edit().putString("key_uuid", uuid).apply();
        }
        return uuid;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (InstrumentAPI.support($surgeonFlag, "-897539069")) {
            return (Bundle) $surgeonFlag.surgeon$dispatch("-897539069", new Object[]{this, method, arg, extras});
        }
        // Only this method name is recognised; arg and extras are ignored, and any other name
        // yields null.
        if ("method_get_uuid".equals(method)) {
            String orCreateUuid = getOrCreateUuid();
            Bundle result = new Bundle();
            result.putString("key_uuid", orCreateUuid);
            return result;
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (InstrumentAPI.support($surgeonFlag, "788524885")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("788524885", new Object[]{this, uri, selection, selectionArgs})).intValue();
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
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (InstrumentAPI.support($surgeonFlag, "2026819243")) {
            return (Cursor) $surgeonFlag.surgeon$dispatch("2026819243", new Object[]{this, uri, projection, selection, selectionArgs, sortOrder});
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        if (InstrumentAPI.support($surgeonFlag, "-1702849539")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("-1702849539", new Object[]{this, uri, contentValues, selection, selectionArgs})).intValue();
        }
        return 0;
    }
}
