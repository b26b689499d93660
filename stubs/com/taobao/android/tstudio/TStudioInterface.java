// Stand-in for the T-Studio debugging channel (com.taobao.android.tstudio), a desktop tool not rebuilt here: a page's
// connection to the studio.
package com.taobao.android.tstudio;

import android.view.ViewGroup;

import message.StudioMessage;

public interface TStudioInterface {
    void register(TStudioSubscriber subscriber);

    boolean isEnabled();

    void onCreate();

    void onResume();

    void onPause();

    boolean addDecorView(Class<?> type, ViewGroup view, boolean highlight);

    void sendMessage(StudioMessage message);

    interface TStudioSubscriber {
        void onReceiveMessage(StudioMessage message);
    }
}
