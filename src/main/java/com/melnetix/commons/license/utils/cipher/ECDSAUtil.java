/*
 * Creates, serializes and uses elliptic-curve key pairs for SHA256withECDSA signatures. Keys
 * travel as Base64 strings: public keys in X.509 form and private keys in PKCS#8 form. The
 * ...ToString methods produce these strings and the stringTo... methods parse them back; the
 * String-keyed sign and verify overloads call those parsers before delegating to the key-object
 * overloads. Checked security exceptions are rethrown as RuntimeException, so callers declare
 * nothing but must expect unchecked failures.
 */
package com.melnetix.commons.license.utils.cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ECDSAUtil {

    private static final Logger logger = Logger.getLogger(ECDSAUtil.class.getName());


    //生成密钥
    public static KeyPair generateKey()  {
        KeyPairGenerator keyPairGenerator;
        try {
            keyPairGenerator = KeyPairGenerator.getInstance("EC");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        // secp256r1 is the NIST P-256 curve, giving 256-bit keys; a JDK lacking this curve fails
        // here with a RuntimeException.
        ECGenParameterSpec ecGenParameterSpec = new ECGenParameterSpec("secp256r1");
        try {
            keyPairGenerator.initialize(ecGenParameterSpec);
        } catch (InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        }
        KeyPair keyPair = keyPairGenerator.generateKeyPair();
        PublicKey publicKey = keyPair.getPublic();
        PrivateKey privateKey = keyPair.getPrivate();
        // The pair is rebuilt from the same two keys, so the result holds exactly what
        // generateKeyPair returned.
        return new KeyPair(publicKey,privateKey);
    }

    public static String publicKeyToString(KeyPair keyPair){
        if(keyPair == null){
            throw new RuntimeException("keyPair is null");
        }
        // Overloads taking a KeyPair only null-check it and hand its public or private half to the
        // key overload.
        return publicKeyToString(keyPair.getPublic());
    }

    public static String publicKeyToString(PublicKey publicKey){
        if(publicKey == null){
            throw new RuntimeException("publicKey is null");
        }
        // getEncoded gives the X.509 SubjectPublicKeyInfo bytes, the form stringToPublicKey
        // expects back.
        return MultiJDKBase64Util.encode(publicKey.getEncoded());
    }

    public static String privateKeyToString(KeyPair keyPair){
        if(keyPair == null){
            throw new RuntimeException("keyPair is null");
        }
        return privateKeyToString(keyPair.getPrivate());
    }

    public static String privateKeyToString(PrivateKey privateKey){
        if(privateKey == null){
            throw new RuntimeException("privateKey is null");
        }
        // getEncoded gives PKCS#8 bytes, the form stringToPrivateKey expects back.
        return MultiJDKBase64Util.encode(privateKey.getEncoded());
    }

    /**
     * 将字符串转换为PublicKey
     *
     * @param publicKeyStr Base64编码的公钥
     */
    public static PublicKey stringToPublicKey(String publicKeyStr) {
        if(logger.isLoggable(Level.FINE)){
            logger.log(Level.FINE, "publicKeyStr: " + publicKeyStr);
        }
        if (publicKeyStr == null || publicKeyStr.isEmpty()) {
            throw new RuntimeException("stringToPublicKey param of publicKeyStr is null");
        }
        // Malformed Base64 yields an empty array rather than an exception, so the failure shows up
        // in the key factory and is rethrown as a RuntimeException.
        byte[] bytes = MultiJDKBase64Util.decode(publicKeyStr);
        KeyFactory keyFactory;
        try {
            keyFactory = KeyFactory.getInstance("EC");
            return keyFactory.generatePublic(new X509EncodedKeySpec(bytes));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * 将字符串转换为PrivateKey
     *
     * @param privateKeyStr Base64编码的私钥
     */
    public static PrivateKey stringToPrivateKey(String privateKeyStr)  {
        if(logger.isLoggable(Level.FINE)){
            // the key itself is secret and is not written to the log
            logger.log(Level.FINE, "privateKeyStr: " + (privateKeyStr == null ? "null" : "[hidden]"));
        }
        if (privateKeyStr == null || privateKeyStr.isEmpty()) {
            throw new RuntimeException("stringToPrivateKey param of privateKeyStr is null");
        }
        // As with public keys, the decoded bytes must be a PKCS#8 EC key or generatePrivate fails.
        byte[] bytes = MultiJDKBase64Util.decode(privateKeyStr);
        KeyFactory keyFactory;
        try {
            keyFactory = KeyFactory.getInstance("EC");
            return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(bytes));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 签名
     *
     * @param privateKeyStr Base64编码的私钥
     */
    public static String sign(String data, String privateKeyStr) {
        return sign(data, stringToPrivateKey(privateKeyStr));
    }

    /**
     * 签名
     *
     */
    public static String sign(String data, PrivateKey privateKey) {
        if(logger.isLoggable(Level.FINE)){
            logger.log(Level.FINE, "data: " + data);
        }

        // Null and empty data are both refused with the same message, before any Signature object
        // is created.
        if (data == null || data.isEmpty()) {
            throw new RuntimeException("sign param of data is null");
        }

        Signature signature;
        try {
            signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(privateKey);
            // getBytes uses the platform default charset, and verify does the same, so signer and
            // verifier must share that charset whenever data holds non-ASCII characters.
            signature.update(data.getBytes());
            byte[] signBytes = signature.sign();
            // The DER-encoded signature varies in length, typically 70 to 72 bytes for P-256,
            // which encodes to a 96-character Base64 string.
            return MultiJDKBase64Util.encode(signBytes);
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 验签
     *
     * @param publicKeyStr Base64编码的公钥
     */
    public static boolean verify(String data, String signStr, String publicKeyStr)  {
        // A public key string that is empty or unparsable throws rather than making this return
        // false.
        return verify(data, signStr, stringToPublicKey(publicKeyStr));
    }

    public static boolean verify(String data, String signStr, PublicKey publicKey){
        if(logger.isLoggable(Level.FINE)){
            logger.log(Level.FINE, "data: " + data + ", signStr: "+signStr);
        }

        if (data == null || data.isEmpty()) {
            throw new RuntimeException("verify param of data is null");
        }

        // Only null or empty inputs throw here; a well-formed signature that does not match
        // returns false.
        if (signStr == null || signStr.isEmpty()) {
            throw new RuntimeException("verify param of signStr is null");
        }

        Signature signature;
        try {
            signature = Signature.getInstance("SHA256withECDSA");
            signature.initVerify(publicKey);
            signature.update(data.getBytes());
            // A signStr that is not valid Base64 reaches verification as an empty array.
            return signature.verify(MultiJDKBase64Util.decode(signStr));
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
            throw new RuntimeException(e);
        }
    }


}
