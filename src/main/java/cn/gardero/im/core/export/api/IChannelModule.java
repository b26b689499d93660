/*
 * API for pausing and resuming a channel and for registering listeners told when it goes online or
 * offline.
 */
package cn.gardero.im.core.export.api;

import androidx.annotation.Keep;

@Keep
public interface IChannelModule {
    interface ChannelOpenStatusListener {
        void onChannelOnline();

        void onChannelOffline();
    }

    void addChannelOpenStatusListener(ChannelOpenStatusListener listener);

    void pause();

    void resume();
}
