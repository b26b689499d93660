/*
 * Sets a static boolean field on a configuration class by reflection, but only when
 * ConfigSwitchHelper reports switching as enabled for the context, and returns a message naming
 * the new value.
 */
package com.r2.diablo.arch.oblevio.core.common.utils;

import android.content.Context;
import android.widget.Toast;

import config.ConfigSwitchHelper;

import java.lang.reflect.Field;

/**
 * 通过反射切换 downloadRefresh 开关
 *
 */
public class DownloadRefreshSwitch {
    
    public static String setDownloadRefresh(Context context, boolean value) {
        String message = "";
        // When switching is disabled it returns the empty message with no toast; a reflection
        // failure also leaves the message empty.
        if (!ConfigSwitchHelper.isEnabled(context)) {
            return message;
        }
        try {
            Class clazz = Class.forName("com.alibaba.android.ultron.vfw.util.ConfigUtils");
            String fieldName = "sForceDownloadRefresh";
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.setBoolean(null, value);
            message = "downloadRefresh开关" + value;
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
        
    }
    
}
