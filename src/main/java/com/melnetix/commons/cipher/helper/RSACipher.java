/*
 * Runs one RSA block operation with a public key. init builds an RsaEngine from the key's modulus
 * and exponent, and doFinal buffers the bytes, converts them to a number, processes one block and
 * converts the result back to bytes. init must run before doFinal, because engine is null until
 * then.
 */
package com.melnetix.commons.cipher.helper;

import com.melnetix.commons.cipher.internal.codec.ByteAccumulator;
import com.melnetix.commons.cipher.internal.codec.RsaEngine;
import com.melnetix.commons.cipher.internal.codec.RsaKeyParams;

import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;

/**
 * RSA block operation with a public key
 *
 */
public class RSACipher {

    private ByteAccumulator digest = new ByteAccumulator();
    private RsaEngine engine;
    /**
     * The mode argument is not read; the engine is always set up with false and the public-key
     * parameters.
     */
    public void init(RSAPublicKey key, int mode) {
        RsaKeyParams params = new RsaKeyParams(false,key.getModulus(), key.getPublicExponent());
        engine = new RsaEngine();
        engine.init(false, params);
        digest.reset();
    }

    public final byte[] doFinal(byte[] data, int offset, int len) {
        try {
            digest.write(data, offset, len);
            // Input up to one byte longer than the engine's input block size still goes through;
            // anything larger throws.
            if (digest.size() > engine.getInputBlockSize() + 1) {
                throw new ArrayIndexOutOfBoundsException("too much data for RSA block");
            }
            BigInteger input = engine.convertInput(digest.getBuffer(), 0, digest.size());
            BigInteger output = engine.processBlock(input);
            return engine.convertOutput(output);
        } finally {
            // The buffer is erased even when processing throws, so each doFinal starts from an
            // empty buffer.
            digest.erase();
        }
    }
}
