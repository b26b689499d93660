// Stand-in for the ARUP file uploader (com.uploader): what the uploader depends on (context and
// environment), handed to UploaderGlobal.putDependency.
package com.uploader.portal;

import android.content.Context;

public class UploaderDependencyImpl {
    private final Context context;
    private final UploaderEnvironmentImpl2 environment;

    public UploaderDependencyImpl(Context context, UploaderEnvironmentImpl2 environment) {
        this.context = context;
        this.environment = environment;
    }
}
