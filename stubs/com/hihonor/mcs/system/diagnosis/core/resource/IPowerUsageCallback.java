// Stand-in for the Honor system-diagnosis kit (com.hihonor.mcs.system.diagnosis): the binder callback that
// receives a power-usage answer; in this process the Stub itself is returned.
package com.hihonor.mcs.system.diagnosis.core.resource;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IPowerUsageCallback extends IInterface {
    void onPowerUsage(long from, long to, double totalPower);

    abstract class Stub extends Binder implements IPowerUsageCallback {
        private static final String DESCRIPTOR = "com.hihonor.mcs.system.diagnosis.core.resource.IPowerUsageCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPowerUsageCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPowerUsageCallback ? (IPowerUsageCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
