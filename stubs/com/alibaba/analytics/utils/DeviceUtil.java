// Stand-in for the UT analytics device helper: getUUID is the device's utdid.
package com.alibaba.analytics.utils;

import com.alibaba.analytics.core.Variables;
import com.ut.device.UTDevice;

public class DeviceUtil {
    public static String getUUID() {
        return UTDevice.getUtdid(Variables.getInstance().getContext());
    }
}
