/*
 * Encrypts and decrypts text with AES, using a key derived from any string by MD5. encrypt turns
 * UTF-8 text into Base64 ciphertext, and decrypt reverses it. Both go through one shared process
 * method, whose mode flag picks the input and output conversions, and Base64 work is handed to
 * MultiJDKBase64Util.
 */
package com.melnetix.commons.license.utils.cipher;

import java.security.MessageDigest;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密工具类
 */
public class AESUtil {

    private static final Logger logger = Logger.getLogger(AESUtil.class.getName());

    public static String encrypt(String data, String key) {
        return process(data, key, Cipher.ENCRYPT_MODE);
    }

    public static String decrypt(String data, String key) {
        return process(data, key, Cipher.DECRYPT_MODE);
    }

    /**
     * 加密/解密
     *
     * @param data 待加密/解密的数据
     * @param key  加密用的Key
     * @param type Cipher.ENCRYPT_MODE加密, Cipher.DECRYPT_MODE解密
     * @return 加密/解密后的字符串
     */
    private static String process(String data, String key, int type) {
        byte[] content = null;
        boolean isEncrypt = type == Cipher.ENCRYPT_MODE;
        String aesString = null;
        try {
            //加密逻辑
            if (isEncrypt) {
                content = data.getBytes("UTF-8");
            } else {//解密逻辑处理
                // Malformed Base64 decodes to an empty array rather than throwing here.
                content = MultiJDKBase64Util.decode(data);
            }
            //1.对Key做MD5摘要，构造AES密钥
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // MD5 always yields 16 bytes, so any key string becomes a valid 128-bit AES key;
            // encrypt and decrypt must be given the same string.
            SecretKeySpec secretKeySpec =new SecretKeySpec(messageDigest.digest(key.getBytes("UTF-8")), "AES");

            //2.根据指定算法AES自成密码器
            Cipher cipher = Cipher.getInstance("AES");
            //3.初始化密码器，第一个参数为加密(ENCRYPT_MODE)或者解密(DECRYPT_MODE)操作，第二个参数为使用的KEY
            cipher.init(type, secretKeySpec);

            //4.根据密码器的初始化方式将数据加密或解密
            byte[] byte_AES = cipher.doFinal(content);
            //5.将结果转换为字符串
            if (isEncrypt) {//加密逻辑处理
                // With the JDK's default AES transformation (ECB with PKCS5 padding), output is
                // padded to whole 16-byte blocks: a 5-byte plaintext gives 16 bytes, which encode
                // to 24 Base64 characters.
                aesString = MultiJDKBase64Util.encode(byte_AES);
            } else {//解密逻辑处理
                aesString = new String(byte_AES,"UTF-8");
            }
        } catch (Exception e) {
            // Every exception is swallowed here, leaving aesString null, so callers receive null
            // instead of an exception and must check for it.
            logger.log(Level.WARNING,
                    "deAes failed {data :" + data +
                            "\tmode:" + type + "\tcontent" + content +
                            "},\tcase by:" + e.getMessage() , e);
        }
        // Also reached when decryption succeeds on an empty plaintext, in which case an empty
        // string is returned after this warning.
        if (aesString == null || aesString.isEmpty()){
            logger.log(Level.WARNING, "deAes failed {data :" + data +
                    "\tmode:" + type + "\tcontent" + content +
                    "}");
        }
        return aesString;
    }
}
