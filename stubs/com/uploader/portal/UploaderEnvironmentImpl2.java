// Stand-in for the ARUP file uploader (com.uploader): the environment the uploads go to
// (0 online, 1 pre, 2 daily).
package com.uploader.portal;

import android.content.Context;

public class UploaderEnvironmentImpl2 {
    private final Context context;
    private int environment;

    public UploaderEnvironmentImpl2(Context context) {
        this.context = context;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }
}
