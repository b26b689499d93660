/*
 * Forwards both CameraManager.openCamera overloads, one Handler-based and one Executor-based,
 * through one void PrivacyApiProxy created without a permission string. Both pass the same method
 * name, so only the arguments given to proxy() distinguish them.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

import java.util.concurrent.Executor;

@Keep
public final class CameraManagerDelegate {

    private final PrivacyApiProxy<Void> mController = new PrivacyApiProxy<Void>();

    public void openCamera(CameraManager proxy, String  cameraId, CameraDevice.StateCallback callback, Handler handler) throws CameraAccessException {
        mController.proxy(proxy, "openCamera", cameraId, callback, handler);
    }

    public void openCamera(CameraManager proxy, String cameraId, Executor executor, final CameraDevice.StateCallback callback) throws CameraAccessException {
        // In this overload the executor comes before the callback, while the Handler overload puts
        // the callback first.
        mController.proxy(proxy, "openCamera", cameraId, executor, callback);
    }
}
