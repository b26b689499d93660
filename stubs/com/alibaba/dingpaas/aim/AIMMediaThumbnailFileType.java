// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

public enum AIMMediaThumbnailFileType {
    THUMBNAIL_FILE_TYPE_UNKNOWN(0),
    THUMBNAIL_FILE_TYPE_JPG(1),
    THUMBNAIL_FILE_TYPE_WEBP(2);

    private final int value;

    AIMMediaThumbnailFileType(int value) { this.value = value; }

    public int getValue() { return value; }

    public static AIMMediaThumbnailFileType forValue(int value) {
        for (AIMMediaThumbnailFileType item : values()) {
            if (item.value == value) return item;
        }
        return null;
    }
}
