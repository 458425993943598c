/*
 * Turns a string of 0 and 1 digits into text in two steps. getBinaryKey first removes marker bits,
 * then hands the result to decodeBinaryString, which reads it as 8-bit bytes. Neither method keeps
 * state between calls.
 */
package com.melnetix.commons.license.utils.crypto;

public class FileAesProguard2 {

    // Turns a string of 8-bit binary groups into UTF-8 text
    private static String decodeBinaryString(String s) {
        try {
            // Integer division drops any trailing bits that do not fill a whole byte.
            int totalByte = s.length() / 8;
            byte[] bytes = new byte[totalByte];
            for (int i = 0; i < totalByte; ++i) {
                String subStr = s.substring(i * 8, (i + 1) * 8);
                // byteValue keeps only the low 8 bits, so a group such as 11000011 (195) becomes a
                // negative byte, which UTF-8 decoding needs.
                bytes[i] = Integer.valueOf(subStr, 2).byteValue();
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when parsing or decoding throws, for example on a group that contains a
        // digit other than 0 or 1.
        return null;
    }

    // Drops the 0 that follows every run of four 1s, then decodes the remaining bits
    public static String getBinaryKey(String fakeKey) {
        StringBuilder sb = new StringBuilder();
        int n = 0;
        // Set after four 1s in a row and cleared by the next 0, which is skipped. Any 1s in
        // between don't reset it, so in 11111110 the final 0 is the one dropped.
        boolean s = false;
        for (char c : fakeKey.toCharArray()) {
            String str = String.valueOf(c);
            // A character that is not a digit makes parseInt throw NumberFormatException, and that
            // exception is not caught here.
            int value = Integer.parseInt(str, 10);
            if (value == 1) {
                ++n;
            }
            if (value == 0) {
                n = 0;
                if (s) {
                    s = false;
                    continue;
                }
            }
            sb.append(value);
            // Example: 111101 appends 1111, skips the 0 and appends the last 1, giving 11111.
            if (n == 4) {
                s = true;
                n = 0;
            }
        }
        return decodeBinaryString(sb.toString());
    }

}
