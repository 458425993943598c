/*
 * A single string constant made only of the characters 0 and 1.
 */
package com.melnetix.commons.license.utils.crypto;

public class FileAesProguard1 {
    public static final String BINARY_KEY = "0100110001101001011000110110010101101110011100110110010101001100011010010110001101000000001100010011001000110011001011100110001101101111001101101";
}
