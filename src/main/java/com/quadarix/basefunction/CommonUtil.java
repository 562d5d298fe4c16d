/*
 * Walks the network interfaces in enumeration order, skipping ones that are down or loopback, and
 * returns the text of the first IPv4 non-loopback address found; it falls back to "" when there is
 * none or when enumeration fails.
 */
package com.quadarix.basefunction;

import android.content.Context;

import com.quadarix.helper.LogHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Small device helpers.
 */
public class CommonUtil {
    private static final String TAG = "CommonUtil";

    /** The device's IPv4 address on its first active non-loopback interface, or "" when there is none. */
    public static String getIpAdd(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null when no interfaces exist, and the null check
            // sends that case to the "" result.
            while (interfaces != null && interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // IPv6 addresses are skipped, so an interface with only IPv6 lets the search
                    // go on to the next interface.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // The failure is logged rather than thrown, so callers get "" instead of an exception.
            LogHelper.releaseError(TAG, "getIpAdd: " + e.getMessage());
        }
        return "";
    }
}
