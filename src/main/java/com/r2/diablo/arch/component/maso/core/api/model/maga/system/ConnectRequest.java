/*
 * Models the connect call: its data holds one Client with device and app identifiers plus an Ex
 * object of device attributes, and toString gives the fixed path with version 2.0.0 and no data.
 * Ex is both a set of public fields and a string map, and its fields reach the map only through
 * syncData, so callers fill the fields first and sync before the map is read. Each method first
 * offers the call to the static ISurgeon; when that reports support for the method's key, it
 * handles the call and the body is skipped.
 */
package com.r2.diablo.arch.component.maso.core.api.model.maga.system;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.maso.core.annotation.ModelRef;
import com.r2.diablo.arch.component.maso.core.base.model.NGRequest;

import java.util.HashMap;

@ModelRef
public class ConnectRequest extends NGRequest<ConnectRequest.Data> {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Data, and through it Client and Ex, is created eagerly, so client and ex are never null on a
     * new request.
     */
    public ConnectRequest() {
        data = new ConnectRequest.Data();
    }

    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1493715205")) {
            return (String) surgeon.surgeon$dispatch("-1493715205", new Object[]{this});
        }
        return "/api/maga.system.connect?ver=2.0.0";
    }

    @ModelRef
    public static class Ex extends HashMap<String, String> {
        private static transient ISurgeon $surgeonFlag;
        public String apiLevel;
        public String appName;
        public String build;
        public String os;
        public String ver;
        public String ch;
        public String imei;
        public String imsi;
        public String versionCode;
        public String width;
        public String height;
        public String network;
        public String model;
        public String brand;
        public String mac;
        public String screen;
        public String fr;

        public String uuid;
        public String initTime;
        public String phoneBaseInfo;


        /**
         * Copies every field into the map under its own name, except phoneBaseInfo, which goes
         * under the key phoneinfo. Unset fields are stored as null values, and each call
         * overwrites the entries from the last one.
         */
        public void syncData() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1591053477")) {
                surgeon.surgeon$dispatch("-1591053477", new Object[]{this});
                return;
            }
            put("build", build);
            put("apiLevel", apiLevel);
            put("screen", screen);

            put("appName", appName);
            put("network", network);
            put("height", height);
            put("width", width);
            put("model", model);
            put("brand", brand);
            put("mac", mac);
            put("initTime", initTime);
            put("imsi", imsi);
            put("versionCode", versionCode);
            put("fr", fr);
            put("os", os);
            put("ver", ver);
            put("uuid", uuid);
            put("ch", ch);
            put("imei", imei);
            put("phoneinfo", phoneBaseInfo);
        }

    }

    @ModelRef
    public static class Data {
        public Client client = new Client();

    }

    @ModelRef
    public static class Client {
        public String deviceId;
        public String deviceIdType;
        public String appId;
        public String hostAppId;
        public Ex ex = new Ex();

    }


}
