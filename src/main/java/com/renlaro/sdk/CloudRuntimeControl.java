package com.renlaro.sdk;

/** The stream quality controls of one runtime. */
public interface CloudRuntimeControl {
    void setBitrate(int bitrate);

    void setQuality(int quality);
}
