package com.melnetix.commons.cipher.internal.codec;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * The raw RSA block operation: input^exponent mod modulus, with no padding.
 */
public class RsaEngine {

    private RsaKeyParams key;
    private boolean forEncryption;

    public void init(boolean forEncryption, RsaKeyParams key) {
        this.forEncryption = forEncryption;
        this.key = key;
    }

    private int modulusBytes() {
        return (key.getModulus().bitLength() + 7) / 8;
    }

    /**
     * An encryption block must stay below the modulus, so it is one byte shorter than it.
     */
    public int getInputBlockSize() {
        return forEncryption ? modulusBytes() - 1 : modulusBytes();
    }

    public BigInteger convertInput(byte[] in, int offset, int length) {
        BigInteger input = new BigInteger(1, Arrays.copyOfRange(in, offset, offset + length));
        if (input.compareTo(key.getModulus()) >= 0) {
            throw new IllegalArgumentException("input too large for RSA cipher.");
        }
        return input;
    }

    public BigInteger processBlock(BigInteger input) {
        return input.modPow(key.getExponent(), key.getModulus());
    }

    /**
     * Drops the sign byte of BigInteger; an encrypted block is left-padded to the modulus size.
     */
    public byte[] convertOutput(BigInteger result) {
        byte[] output = result.toByteArray();
        if (output[0] == 0 && output.length > 1) {
            output = Arrays.copyOfRange(output, 1, output.length);
        }
        if (forEncryption && output.length < modulusBytes()) {
            byte[] padded = new byte[modulusBytes()];
            System.arraycopy(output, 0, padded, padded.length - output.length, output.length);
            output = padded;
        }
        return output;
    }
}
