// Stand-in for Taobao misc SDK pieces: the diagnose SDK's manager (com.taobao.android.diagnose), under the
// obfuscated name the app calls. It keeps the application, the message channel and the config the
// app hands it; no diagnose server is reachable here.
package com.taobao.android.diagnose;

import android.app.Application;

import com.taobao.android.diagnose.message.DiagnoseAccsMessenger;

public final class c_2 {

    private static final c_2 INSTANCE = new c_2();

    private Application application;
    private DiagnoseAccsMessenger messenger;
    private e_2 config;

    private c_2() {
    }

    /** The manager. */
    public static c_2 h() {
        return INSTANCE;
    }

    /** Binds the application. */
    public c_2 c(Application application) {
        this.application = application;
        return this;
    }

    /** Sets the channel diagnose messages go out on. */
    public c_2 o(DiagnoseAccsMessenger messenger) {
        this.messenger = messenger;
        return this;
    }

    /** Starts with the config. */
    public c_2 k(e_2 config) {
        this.config = config;
        return this;
    }
}
