/*
 * Thin static front for AES: encrypt and decrypt each hand their string and key straight to
 * AESUtil and return its result unchanged.
 */
package com.melnetix.commons.license.utils;

import com.melnetix.commons.license.utils.cipher.AESUtil;

public class AesCipherUtil {

    //加密
    public static String encrypt(String src,String key){
        return AESUtil.encrypt(src,key);
    }

    //解密
    public static String decrypt(String encryptKey,String decryptKey){
        return AESUtil.decrypt(encryptKey,decryptKey);
    }
}
