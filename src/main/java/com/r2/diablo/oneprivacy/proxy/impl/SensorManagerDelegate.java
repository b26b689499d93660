/*
 * Forwards SensorManager lookups to two PrivacyApiProxy instances, passing the manager, the
 * platform method name and the arguments. Single-sensor calls share one proxy and list calls share
 * the other, so both getDefaultSensor overloads go through mSensorProxy, while getSensorList and
 * getDynamicSensorList go through mSensorListProxy.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

import java.util.List;

@Keep
public final class SensorManagerDelegate {
    private final PrivacyApiProxy<Sensor> mSensorProxy = new PrivacyApiProxy<Sensor>(){};

    private final PrivacyApiProxy<List<Sensor>> mSensorListProxy = new PrivacyApiProxy<List<Sensor>>(){};

    public Sensor getDefaultSensor(SensorManager sensorManager, int type){
        return mSensorProxy.proxy(sensorManager, "getDefaultSensor", type);
    }

    public Sensor getDefaultSensor(SensorManager sensorManager, int type, boolean wakeUp){
        // The wakeUp flag is passed on as a third argument, which is the only difference from the
        // overload above.
        return mSensorProxy.proxy(sensorManager, "getDefaultSensor", type, wakeUp);
    }

    public List<Sensor> getDynamicSensorList(SensorManager sensorManager, int type){
        return mSensorListProxy.proxy(sensorManager, "getDynamicSensorList", type);
    }

    public List<Sensor> getSensorList(SensorManager sensorManager, int type){
        return mSensorListProxy.proxy(sensorManager, "getSensorList", type);
    }

}
