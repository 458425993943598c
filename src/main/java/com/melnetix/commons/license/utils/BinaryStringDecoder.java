/*
 * Turns a string of digit characters into UTF-8 text, and builds license file names by filling the
 * application name into LicenseFileNames.FILE_NAME_FORMAT. decodeBinary runs two steps in order:
 * filterBinaryDigits drops the first 0 that follows each group of four 1s, then bytesToString cuts
 * what remains into 8-digit groups and parses each as a byte.
 */
package com.melnetix.commons.license.utils;

public class BinaryStringDecoder {

    public static String licenseFileName(String appName) {
        return String.format(LicenseFileNames.FILE_NAME_FORMAT, appName);
    }

    private static String bytesToString(String binaryString) {
        try {
            // Integer division drops trailing digits that do not fill a full group of 8. Any
            // exception, such as a non-binary group, is printed and null is returned.
            int arr = binaryString.length() / 8;
            byte[] temp = new byte[arr];

            for (int i = 0; i < arr; i++) {
                temp[i] = parseBinaryByte(binaryString.substring(i * 8, (i + 1) * 8));
            }

            return new String(temp, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte parseBinaryByte(String binaryString) {
        int i;
        i = Integer.parseInt(binaryString, 2);

        // Maps 128..255 onto signed byte range, e.g. "11111111" parses to 255, 255 ^ 0xFF is 0,
        // giving -(0 + 1) = -1.
        if (i > 127) {
            int t = i ^ 0xFF;
            i = -(t + 1);
        }
        return (byte) i;
    }

    /**
     * Counts 1s until a 0 resets the count; after four 1s the next 0 is skipped. For example,
     * "111101" becomes "11111": the fourth 1 sets remove, the 0 is dropped, and the final 1 is
     * kept. A non-digit character throws NumberFormatException.
     */
    private static String filterBinaryDigits(String binaryString) {
        StringBuilder result = new StringBuilder();
        char[] chars = binaryString.toCharArray();
        boolean remove = false;
        int removeCount = 0;
        for (char i : chars) {
            int v = Integer.parseInt(String.valueOf(i), 10);
            if (v == 1) {
                removeCount++;
            }
            if (v == 0) {
                removeCount = 0;
                if (remove) {
                    remove = false;
                    continue;
                }
            }

            result.append(v);
            if (removeCount == 4) {
                remove = true;
                removeCount = 0;
            }
        }
        return result.toString();
    }

    public static String decodeBinary(String binaryString) {
        return bytesToString(filterBinaryDigits(binaryString));
    }

}
