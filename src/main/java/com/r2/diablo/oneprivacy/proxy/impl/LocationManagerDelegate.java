/*
 * Wraps location calls on a LocationManager: five requestLocationUpdates overloads and
 * getLastKnownLocation. Each method copies the static surgeon hook to a local. When InstrumentAPI
 * reports support for the method's id, the method passes this and all its arguments to
 * surgeon$dispatch and returns without touching a proxy. Otherwise the call goes to one of two
 * proxies, both built with the fine-location permission. The Void proxy takes the update requests,
 * and the Location proxy takes the lookup that returns a value. Each proxy call names the target
 * method as a string and repeats the arguments in the caller's order.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.Manifest;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

import java.util.concurrent.Executor;

@Keep
public final class LocationManagerDelegate {
    /**
     * This field is static and shared by all instances, so each method copies it to a local before
     * checking and dispatching.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Typed to Location because getLastKnownLocation returns its result directly. The permission
     * is handed to the proxy when it is constructed.
     */
    private final PrivacyApiProxy<Location> proxy = new PrivacyApiProxy<Location>(Manifest.permission.ACCESS_FINE_LOCATION) {
    };
    /**
     * All five update overloads return nothing, so they share this one Void-typed proxy and ignore
     * its result.
     */
    private final PrivacyApiProxy<Void> locationManagerProxy = new PrivacyApiProxy<>(Manifest.permission.ACCESS_FINE_LOCATION);

    @SuppressWarnings("deprecation")
    public void requestLocationUpdates(LocationManager locationManager,
                                       String provider,
                                       long minTimeMs,
                                       float minDistanceM,
                                       LocationListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-582363808")) {
            // Primitive arguments are boxed into the array. For provider "gps", 1000 ms and 5 m it
            // is {this, locationManager, "gps", 1000L, 5.0f, listener}.
            surgeon.surgeon$dispatch("-582363808", new Object[]{this, locationManager, provider, minTimeMs, minDistanceM, listener});
            // Without this return, the proxied call would also run after the hook had handled it.
            return;
        }
        locationManagerProxy.proxy(locationManager, "requestLocationUpdates", provider, minTimeMs, minDistanceM, listener);
    }

    @SuppressWarnings("deprecation")
    public void requestLocationUpdates(LocationManager locationManager,
                                       String provider,
                                       long minTimeMs,
                                       float minDistanceM,
                                       LocationListener listener,
                                       Looper looper) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-323959995")) {
            surgeon.surgeon$dispatch("-323959995", new Object[]{this, locationManager, provider, minTimeMs, minDistanceM, listener, looper});
            return;
        }
        // The looper goes last, after the listener, which matches this overload's parameter order.
        locationManagerProxy.proxy(locationManager, "requestLocationUpdates", provider, minTimeMs, minDistanceM, listener, looper);
    }

    public void requestLocationUpdates(LocationManager locationManager,
                                       String provider,
                                       long minTimeMs,
                                       float minDistanceM,
                                       Executor executor,
                                       LocationListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-72469626")) {
            surgeon.surgeon$dispatch("-72469626", new Object[]{this, locationManager, provider, minTimeMs, minDistanceM, executor, listener});
            return;
        }
        // Here the executor is passed before the listener, following this overload's parameters
        // rather than the looper overloads.
        locationManagerProxy.proxy(locationManager, "requestLocationUpdates", provider, minTimeMs, minDistanceM, executor, listener);
    }


    @SuppressWarnings("deprecation")
    public void requestLocationUpdates(LocationManager locationManager,
                                       long minTimeMs,
                                       float minDistanceM,
                                       Criteria criteria,
                                       LocationListener listener,
                                       Looper looper) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "952110011")) {
            surgeon.surgeon$dispatch("952110011", new Object[]{this, locationManager, minTimeMs, minDistanceM, criteria, listener, looper});
            return;
        }
        // This overload has no provider string. The Criteria sits in the argument list after the
        // time and distance values.
        locationManagerProxy.proxy(locationManager, "requestLocationUpdates", minTimeMs, minDistanceM, criteria, listener, looper);
    }

    public void requestLocationUpdates(LocationManager locationManager,
                                       long minTimeMs,
                                       float minDistanceM,
                                       Criteria criteria,
                                       Executor executor,
                                       LocationListener listener
    ) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1937144572")) {
            surgeon.surgeon$dispatch("1937144572", new Object[]{this, locationManager, minTimeMs, minDistanceM, criteria, executor, listener});
            return;
        }
        locationManagerProxy.proxy(locationManager, "requestLocationUpdates", minTimeMs, minDistanceM, criteria, executor, listener);
    }

    public Location getLastKnownLocation(LocationManager locationManager, String provider) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "542668350")) {
            return (Location) surgeon.surgeon$dispatch("542668350", new Object[]{this, locationManager, provider});
        }
        // The provider string is the only argument passed to the proxy, and the proxy's result is
        // returned unchanged.
        return proxy.proxy(locationManager, "getLastKnownLocation", provider);
    }
}
