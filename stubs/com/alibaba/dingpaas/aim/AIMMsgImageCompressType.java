// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

public enum AIMMsgImageCompressType {
    IMAGE_COMPRESS_TYPE_UNKNOWN(0),
    IMAGE_COMPRESS_TYPE_COMPRESS(1),
    IMAGE_COMPRESS_TYPE_ORIGINAL(2);

    private final int value;

    AIMMsgImageCompressType(int value) { this.value = value; }

    public int getValue() { return value; }

    public static AIMMsgImageCompressType forValue(int value) {
        for (AIMMsgImageCompressType item : values()) {
            if (item.value == value) return item;
        }
        return null;
    }
}
