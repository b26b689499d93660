// Stand-in for the AliVFS storage SDK (com.taobao.alivfssdk): its one-time set-up with the application, after which
// AVFSCacheManager hands out module caches under the app's files.
package avfs;

import android.app.Application;

public class AvfsInitializer {
    private static final AvfsInitializer INSTANCE = new AvfsInitializer();
    private Application application;

    public static AvfsInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isInitialized() {
        return application != null;
    }

    public synchronized void initialize(Application application) {
        if (this.application == null) {
            this.application = application;
        }
    }
}
