package com.renlaro.sdk.common;

import android.media.MediaCodecInfo;

/** Helpers of the cloud-game runtime for codecs and play settings. */
public final class CommonUtils {
    private CommonUtils() {
    }

    /**
     * Whether a decoder can play a video of this size at this frame rate, by the capabilities of
     * any video type it supports.
     */
    public static boolean isSupported(MediaCodecInfo info, int width, int height, int frameRate) {
        if (info == null || info.isEncoder()) {
            return false;
        }
        for (String type : info.getSupportedTypes()) {
            if (type == null || !type.startsWith("video/")) {
                continue;
            }
            try {
                MediaCodecInfo.VideoCapabilities video = info.getCapabilitiesForType(type).getVideoCapabilities();
                if (video != null && video.areSizeAndRateSupported(width, height, frameRate)) {
                    return true;
                }
            } catch (IllegalArgumentException ignored) {
                // the type is listed but has no capabilities
            }
        }
        return false;
    }
}
