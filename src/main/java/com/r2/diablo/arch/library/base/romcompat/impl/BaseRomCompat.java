package com.r2.diablo.arch.library.base.romcompat.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.r2.diablo.arch.library.base.romcompat.RomCompat;

/**
 * Handles what every ROM does alike: an action the ROM does not support fails at once, and the
 * app usage setting opens the system's usage access screen. Returns false for the actions a
 * ROM-specific subclass opens itself.
 */
public abstract class BaseRomCompat extends RomCompat {

    @Override
    public boolean startRomActivity(@NonNull Context context, @NonNull String action,
                                    @Nullable Bundle bundle, @Nullable StartRomActivityCallback callback) {
        if (!isActionSupport(action)) {
            if (callback != null) {
                callback.onStartActivityFail();
            }
            return true;
        }
        if (ACTION_APP_USAGE_SETTING.equals(action)) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(context, intent, callback);
            return true;
        }
        return false;
    }
}
