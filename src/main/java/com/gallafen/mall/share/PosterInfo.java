/*
 * Holds a share ID and URL in public fields; @Keep stops code shrinking from removing or renaming
 * them.
 */
package com.gallafen.mall.share;

import androidx.annotation.Keep;

@Keep
public class PosterInfo {
    public String shareId;
    public String shareUrl;

    @Override
    public String toString() {
        return "PosterInfo{" +
                "shareId='" + shareId + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                '}';
    }
}
