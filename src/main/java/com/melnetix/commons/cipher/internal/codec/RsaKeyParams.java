/*
 * Holds the modulus and exponent of an RSA key for RsaEngine, plus a flag marking a private key;
 * all fields are final.
 */
package com.melnetix.commons.cipher.internal.codec;

import java.math.BigInteger;

/**
 * Modulus and exponent of an RSA key.
 */
public class RsaKeyParams {

    private final boolean isPrivate;
    private final BigInteger modulus;
    private final BigInteger exponent;

    /**
     * Nothing is checked here; a null modulus would fail only later, inside RsaEngine.
     */
    public RsaKeyParams(boolean isPrivate, BigInteger modulus, BigInteger exponent) {
        this.isPrivate = isPrivate;
        this.modulus = modulus;
        this.exponent = exponent;
    }

    public BigInteger getModulus() {
        return modulus;
    }

    public BigInteger getExponent() {
        return exponent;
    }
}
