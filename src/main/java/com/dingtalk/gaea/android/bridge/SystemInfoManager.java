/*
 * Uses the same native-proxy pattern as the network monitor manager, holding the SystemInfo
 * provider instead. sharedManager returns a CppProxy around a nonzero native handle, and
 * getSystemInfoProvider and setSystemInfoProvider pass that handle to native methods. The handle
 * is released at most once, through djinniPrivateDestroy or finalize.
 */
package com.dingtalk.gaea.android.bridge;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SystemInfoManager {
    
    public abstract SystemInfo getSystemInfoProvider();

    public abstract void setSystemInfoProvider(SystemInfo systemInfoProvider);

    public static SystemInfoManager sharedManager() {
        return CppProxy.sharedManager();
    }

    private static final class CppProxy extends SystemInfoManager {

        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        public void djinniPrivateDestroy() {
            // The atomic flag ensures nativeDestroy runs only once, even when an explicit destroy
            // and finalization both happen.
            if (!this.destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }

        @Override
        protected void finalize() throws Throwable {
            djinniPrivateDestroy();
            super.finalize();
        }

        private native SystemInfo getSystemInfoProviderNative(long nativeRef);

        private native void nativeDestroy(long nativeRef);

        private native void setSystemInfoProviderNative(long nativeRef, SystemInfo systemInfoProvider);

        public static native SystemInfoManager sharedManager();

        @Override
        public SystemInfo getSystemInfoProvider() {
            return getSystemInfoProviderNative(this.nativeRef);
        }

        @Override
        public void setSystemInfoProvider(SystemInfo systemInfoProvider) {
            // Gaea.Initialize calls this with a new SystemInfoImpl each time it runs.
            setSystemInfoProviderNative(this.nativeRef, systemInfoProvider);
        }
    }
}
