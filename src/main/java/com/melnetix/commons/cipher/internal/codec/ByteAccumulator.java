package com.melnetix.commons.cipher.internal.codec;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Collects the input of one RSA block; its buffer can be read without a copy and erased after use.
 */
public class ByteAccumulator extends ByteArrayOutputStream {

    public byte[] getBuffer() {
        return buf;
    }

    /**
     * Overwrites the buffered bytes with zeros, then empties the accumulator.
     */
    public synchronized void erase() {
        Arrays.fill(buf, (byte) 0);
        reset();
    }
}
