// Stand-in for the SDK's device helper (com.belravex.api.util.DeviceInfoUtil).
package com.belravex.api.util;

import android.os.Build;

/** Facts of the device. */
public class DeviceInfoUtil {

    public static String getModelInfo() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getSerialNumber() {
        return Build.UNKNOWN;
    }

    /** Distribution channel of the build; the stand-in has none. */
    public static String getChannel() {
        return "";
    }

    public static String getNetworkStatus() {
        return NetWorkUtil.isOnLineNet() ? "connected" : "disconnected";
    }
}
