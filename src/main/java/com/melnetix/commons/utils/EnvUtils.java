/*
 * Gathers host facts (CPU count, IPv4 addresses, MAC addresses) through Runtime and IPUtils. Each
 * "high priority" value is just the first list entry, which follows the interface order the
 * platform reports.
 */
package com.melnetix.commons.utils;

import java.util.List;

/**
 * Host facts that make up a hardware id.
 */
public class EnvUtils {

    public static int getCpu() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static List<String> getIpAddressList() {
        return IPUtils.getLocalIp();
    }

    /**
     * The first local address, else "".
     */
    public static String getIpAddressWithHighPriority() {
        List<String> ips = getIpAddressList();
        // A host with no usable address yields "" instead of null; the MAC variant below does the
        // same.
        return ips.isEmpty() ? "" : ips.get(0);
    }

    public static List<String> getMacAddressList() {
        return IPUtils.getLocalMacs();
    }

    public static String getMacAddressWithHighPriority() {
        List<String> macs = getMacAddressList();
        return macs.isEmpty() ? "" : macs.get(0);
    }
}
