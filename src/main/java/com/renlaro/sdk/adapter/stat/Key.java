package com.renlaro.sdk.adapter.stat;

/**
 * Parameter names of the cloud-game stat events; keyStr is the name sent.
 */
public enum Key {
    K0("k0"), K1("k1"), K2("k2"), K3("k3"), K4("k4"), K5("k5"), K6("k6"), K7("k7"), K8("k8"), K9("k9"),
    SID("sid"), CTIME("ctime"), COST("cost"),
    RTC_COMM("rtc_comm"), RTC_VIDEO("rtc_video"), RTC_AUDIO("rtc_audio");

    public final String keyStr;

    Key(String keyStr) {
        this.keyStr = keyStr;
    }
}
