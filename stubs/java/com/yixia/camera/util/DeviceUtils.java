// Stand-in for the VCamera video recorder SDK's device helper (com.yixia.camera).
package com.yixia.camera.util;

import android.os.Build;

public class DeviceUtils {

    /** Whether the device is made by ZTE. */
    public static boolean isZte() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("zte");
    }
}
