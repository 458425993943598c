/*
 * Lists this host's IPv4 and hardware addresses from the network interfaces that are up, and
 * matches or converts IP addresses. Both lists go through upInterfaces, which logs a read failure
 * and returns what it collected instead of throwing. Callers therefore get an empty or partial
 * list rather than an error.
 */
package com.melnetix.commons.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

/**
 * Addresses of this host, and the IP patterns of the license's bindip.
 */
public class IPUtils {

    private static final Logger logger = Logger.getLogger(IPUtils.class.getName());

    /**
     * IPv4 addresses of the interfaces that are up, loopback addresses left out.
     */
    public static List<String> getLocalIp() {
        List<String> ips = new ArrayList<>();
        for (NetworkInterface networkInterface : upInterfaces()) {
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                // Only non-loopback IPv4 addresses count, so a host with only IPv6 or loopback
                // addresses yields an empty list.
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    ips.add(address.getHostAddress());
                }
            }
        }
        return ips;
    }

    /**
     * Hardware addresses as lower-case hex without separators, e.g. "0242ac110002".
     */
    public static List<String> getLocalMacs() {
        List<String> macs = new ArrayList<>();
        for (NetworkInterface networkInterface : upInterfaces()) {
            try {
                byte[] mac = networkInterface.getHardwareAddress();
                // Interfaces without a hardware address, such as loopback on many platforms, are
                // skipped.
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    // "%02x" pads each byte to two hex digits and prints a negative byte as its
                    // unsigned value, so 0x0A gives "0a" and -1 gives "ff".
                    builder.append(String.format("%02x", b));
                }
                macs.add(builder.toString());
            } catch (SocketException e) {
                // The failing interface is logged at fine level and skipped, and the remaining
                // interfaces are still read.
                logger.fine("read mac of " + networkInterface.getName() + " failed by " + e.getMessage());
            }
        }
        return macs;
    }

    /**
     * Matches an IPv4 address against a pattern whose "*" octets match any octet.
     */
    public static boolean ipMatch(String pattern, String ip) {
        String[] patternParts = pattern.trim().split("\\.");
        String[] ipParts = ip.trim().split("\\.");
        if (patternParts.length != 4 || ipParts.length != 4) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            // Octets are compared as text, so pattern "10" does not match "010".
            if (!"*".equals(patternParts[i]) && !patternParts[i].equals(ipParts[i])) {
                return false;
            }
        }
        return true;
    }

    public static long ipTolong(InetAddress address) {
        long result = 0;
        for (byte b : address.getAddress()) {
            result = (result << 8) | (b & 0xFF);
        }
        return result;
    }

    private static List<NetworkInterface> upInterfaces() {
        List<NetworkInterface> result = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp()) {
                    result.add(networkInterface);
                }
            }
        } catch (SocketException e) {
            // Because isUp can also throw, the interfaces collected before the failure are still
            // returned.
            logger.warning("read network interfaces failed by " + e.getMessage());
        }
        return result;
    }
}
