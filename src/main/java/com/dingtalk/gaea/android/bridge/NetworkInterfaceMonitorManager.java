/*
 * Java face of a process-wide native object that holds the current NetworkInterfaceMonitor
 * provider. sharedManager returns a CppProxy bound to a native handle, and the getter and setter
 * pass that handle along with their argument to native methods. The proxy releases the handle at
 * most once, either through djinniPrivateDestroy or when it is finalized.
 */
package com.dingtalk.gaea.android.bridge;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NetworkInterfaceMonitorManager {
    
    public abstract NetworkInterfaceMonitor getNetworkInterfaceMonitorProvider();

    public abstract void setNetworkInterfaceMonitorProvider(NetworkInterfaceMonitor networkInterfaceMonitorProvider);

    public static NetworkInterfaceMonitorManager sharedManager() {
        return CppProxy.sharedManager();
    }

    private static final class CppProxy extends NetworkInterfaceMonitorManager {

        /**
         * Handle to the native object; it is never zero once constructed and is passed to every
         * native call.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                // Rejects a zero handle so that no proxy can forward a null native reference.
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        public void djinniPrivateDestroy() {
            // getAndSet ensures release happens at most once, even if djinniPrivateDestroy runs
            // both explicitly and from finalize, or on two threads at once.
            if (!this.destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }

        @Override
        protected void finalize() throws Throwable {
            djinniPrivateDestroy();
            super.finalize();
        }

        private native NetworkInterfaceMonitor getNetworkInterfaceMonitorProviderNative(long nativeRef);

        private native void nativeDestroy(long nativeRef);

        private native void setNetworkInterfaceMonitorProviderNative(long nativeRef, NetworkInterfaceMonitor networkInterfaceMonitorProvider);

        public static native NetworkInterfaceMonitorManager sharedManager();

        @Override
        public NetworkInterfaceMonitor getNetworkInterfaceMonitorProvider() {
            return getNetworkInterfaceMonitorProviderNative(this.nativeRef);
        }

        @Override
        public void setNetworkInterfaceMonitorProvider(NetworkInterfaceMonitor networkInterfaceMonitorProvider) {
            setNetworkInterfaceMonitorProviderNative(this.nativeRef, networkInterfaceMonitorProvider);
        }
    }
}
