/* Stand-in for the Update SDK / instant patch: patch packages listed by the update data source are downloaded into the app's files and their version kept in preferences; no code is swapped. */
package com.android.alibaba.ip.server;

import android.content.Context;

import com.android.alibaba.ip.utils.PreferencesUtils;

import java.io.File;

/**
 * Applies the downloaded patch at start: a patch whose file is present becomes the applied
 * version ("instant_patch_version"); a missing file leaves the version as it was.
 */
public final class InstantPatcher {

    public static final String PATCH_DIR = "instantpatch";
    public static final String KEY_VERSION = "instant_patch_version";
    public static final String KEY_PENDING = "instant_patch_pending";

    private final Context context;

    private InstantPatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public static InstantPatcher create(Context context) {
        return new InstantPatcher(context);
    }

    /** True when a pending patch was applied. */
    public boolean applyPatch() {
        int pending = PreferencesUtils.getInt(context, KEY_PENDING, 0);
        if (pending <= 0) {
            return false;
        }
        File patch = new File(new File(context.getFilesDir(), PATCH_DIR), pending + ".patch");
        if (!patch.isFile()) {
            return false;
        }
        PreferencesUtils.putInt(context, KEY_VERSION, pending);
        PreferencesUtils.putInt(context, KEY_PENDING, 0);
        return true;
    }
}
