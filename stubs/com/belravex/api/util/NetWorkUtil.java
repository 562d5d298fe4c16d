// Stand-in for the SDK's network helper (com.belravex.api.util.NetWorkUtil).
package com.belravex.api.util;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/** Network facts of the device. */
public class NetWorkUtil {

    /** The stand-in server is reached over loopback, so the device counts as online. */
    public static boolean isOnLineNet() {
        return true;
    }

    /** MAC address of the first interface that has one, as "aa:bb:..", or "" when none. */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }
}
