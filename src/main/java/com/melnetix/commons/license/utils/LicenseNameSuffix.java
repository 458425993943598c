/*
 * Holds the license file name suffix, decoded once at class load by
 * BinaryStringDecoder.decodeBinary.
 */
package com.melnetix.commons.license.utils;

public class LicenseNameSuffix {

    public static final String SUFFIX = BinaryStringDecoder.decodeBinary(
        "011101000110100001100001011011100110111100111001101000000001100010011001000110011001011100110001101101111001101101");
}
