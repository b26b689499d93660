package com.r2.diablo.sdk.diablousertrack;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Available track channels.
 * <ul>
 *     <li>UT: display in ut channel</li>
 * </ul>
 *
 * */
public enum  TrackingChannel {

    /**
     * Track events displayed on UserTrack system.
     */
    UT;

    /**
     * Parses a comma-separated list; names are trimmed and matched case-sensitively. Unknown names
     * are skipped, so " UT, x" gives {UT}.
     */
    public static Set<TrackingChannel> parse(String source) {
        if (source == null || source.trim().isEmpty()) {
            // This empty set is immutable, while non-blank input returns a mutable EnumSet.
            return Collections.emptySet();
        }

        Set<TrackingChannel> result = EnumSet.noneOf(TrackingChannel.class);

        for (String segment : source.split(",")) {
            try {
                result.add(TrackingChannel.valueOf(segment.trim()));
            } catch (IllegalArgumentException ex) {
                // Simply ignored
            }
        }

        return result;
    }
}
