/*
 * Round-trip tests for the licence cipher helpers. They cover symmetric encryption under a string
 * key, product keys that split into name, version and edition, encrypted key-value file content,
 * ECDSA signing, raw RSA public-key blocks, and a Base64 decoder that reorders its input. Each
 * test builds its own keys and input, so the tests share no state and can run in any order.
 */
package com.melnetix.commons.license.utils;

import com.melnetix.commons.cipher.convertor.Base64Decoder;
import com.melnetix.commons.cipher.helper.RSACipher;
import com.melnetix.commons.license.LicenseProvider;
import com.melnetix.commons.license.LicenseProviderFacade;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;
import com.melnetix.commons.license.utils.cipher.AESUtil;
import com.melnetix.commons.license.utils.cipher.ECDSAUtil;
import com.melnetix.commons.license.utils.cipher.FileAESUtil;
import com.melnetix.commons.license.utils.crypto.FileAesProguard1;
import com.melnetix.commons.license.utils.crypto.FileAesProguard2;

import org.junit.jupiter.api.Test;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CipherTest {

    @Test
    void aesRoundTripsAndRefusesAnotherKey() {
        String encrypted = AesCipherUtil.encrypt("payload", "key-a");
        assertEquals("payload", AesCipherUtil.decrypt(encrypted, "key-a"));
        // Text made by AesCipherUtil is read back here by AESUtil. The test expects the wrong key
        // to give null rather than an exception, so callers must check for null.
        assertNull(AESUtil.decrypt(encrypted, "key-b"));
    }

    @Test
    void productKeyDecryptsIntoNameVersionEdition() {
        String key = LicenseProviderFacade.encryptProductVersion("MelneTix_7.0.0.1_Standard_X", "MelneTix");
        // A product key does not open with the plain decrypt under the same key, which returns
        // null. It must go through the provider or ProductKeyCipher.
        assertNull(AesCipherUtil.decrypt(key, "MelneTix"));
        // The plain text splits at its first two underscores into name and version, and the rest
        // becomes the edition, so 'Standard_X' keeps its underscore.
        LicenseConfig config = LicenseProvider.getInstance().doDecryptProductVersion(key, "MelneTix");
        assertEquals("MelneTix", config.getMelneTixName());
        assertEquals("7.0.0.1", config.getProductVersion());
        assertEquals("Standard_X", config.getMelnetixEdition());
        assertEquals("MelneTix_7.0.0.1_Standard_X", ProductKeyCipher.decryptProductKey(key, "MelneTix"));
    }

    @Test
    void fileContentDecryptsIntoPairs() {
        // The file key is the fixed prefix followed by the key derived from the binary table, and
        // content encrypted with it is what decryptFileContent reads.
        String key = "config.pk" + FileAesProguard2.getBinaryKey(FileAesProguard1.BINARY_KEY);
        // Entries are split at '|' and each entry at ':'. 'broken' has no colon and is dropped,
        // which is why three entries give two pairs.
        Map pairs = FileAESUtil.decryptFileContent(AESUtil.encrypt("a:1|b:2|broken", key));
        assertEquals(2, pairs.size());
        assertEquals("2", pairs.get("b"));
        // Empty content gives an empty map, not null or an exception.
        assertTrue(FileAESUtil.decryptFileContent("").isEmpty());
    }

    @Test
    void ecdsaSignsAndVerifies() {
        // Keys travel as encoded strings: sign takes the private key text and verify takes the
        // public key text. An overload of verify also accepts a PublicKey object.
        KeyPair pair = ECDSAUtil.generateKey();
        String publicKey = ECDSAUtil.publicKeyToString(pair);
        String signature = ECDSAUtil.sign("data", ECDSAUtil.privateKeyToString(pair));
        assertTrue(ECDSAUtil.verify("data", signature, publicKey));
        assertFalse(ECDSAUtil.verify("other data", signature, publicKey));
        // The public key of a fresh pair must reject the signature, so a signature verifies only
        // with the pair that made it.
        assertFalse(ECDSAUtil.verify("data", signature, ECDSAUtil.generateKey().getPublic()));
        // Malformed key text surfaces as an unchecked exception.
        assertThrows(RuntimeException.class, () -> ECDSAUtil.stringToPublicKey("not-a-key"));
    }

    @Test
    void rsaPublicBlockUndoesThePrivateOne() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) pair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) pair.getPrivate();
        byte[] message = "block of the licence".getBytes("UTF-8");
        // This is textbook RSA: the message is read as a positive integer and raised to the
        // private exponent mod n. toByteArray can prepend a zero sign byte, so signed may be 129
        // bytes against a 128-byte modulus.
        byte[] signed = new BigInteger(1, message).modPow(privateKey.getPrivateExponent(), privateKey.getModulus()).toByteArray();

        RSACipher cipher = new RSACipher();
        // With the public key and mode 2, doFinal is expected to raise the block to the public
        // exponent and hand back the original message bytes unchanged.
        cipher.init(publicKey, 2);
        assertArrayEquals(message, cipher.doFinal(signed, 0, signed.length));
        // the buffer is emptied after each block, so the key serves again
        assertArrayEquals(message, cipher.doFinal(signed, 0, signed.length));
        // 300 bytes exceeds the 128 bytes of a 1024-bit modulus, so doFinal must throw.
        assertThrows(RuntimeException.class, () -> cipher.doFinal(new byte[300], 0, 300));
    }

    @Test
    void base64DecoderSwapsHalvesAndDropsWrapping() {
        // "hello world" in Base64 is "aGVsbG8gd29ybGQ="; each 6-char group is stored with its halves swapped
        Base64Decoder decoder = new Base64Decoder("GBK");
        assertEquals("hello world", decoder.decrypt("sbGaGV29y8gdGQ=b"));
        // The CR/LF wrapping inside the text is ignored before the groups are swapped back.
        assertEquals("hello world", decoder.decrypt("sbGaGV29y8gd=\r\nbGQ"));
        // The decoder only decodes: encrypt returns null.
        assertNull(decoder.encrypt("hello world"));
    }
}
