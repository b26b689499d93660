/*
 * Supplies the set of tracking channels currently active.
 */
package com.r2.diablo.sdk.diablousertrack;

import java.util.Set;

public interface IChannelSource {

    Set<TrackingChannel> activeChannels();
}
