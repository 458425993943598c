/*
 * Encrypts and decrypts a product key with AES, using as cipher key the license file name built
 * from loadPath, so both directions need the same loadPath. If decryption yields empty text, the
 * key is logged at SEVERE and SystemExitUtil.exit is called before the value is returned.
 */
package com.melnetix.commons.license.utils;

import com.melnetix.commons.utils.StringUtils;
import com.melnetix.commons.utils.SystemExitUtil;

import java.util.logging.Logger;

public class ProductKeyCipher {
    private static final Logger logger = Logger.getLogger(ProductKeyCipher.class.getName());

    /**
     * 加密
     */
    public static String encryptProductKey(String productKey, String loadPath) {
        return AesCipherUtil.encrypt(productKey, BinaryStringDecoder.licenseFileName(loadPath));
    }

    public static String decryptProductKey(String productKey, String loadPath) {

        String ret = AesCipherUtil.decrypt(productKey, BinaryStringDecoder.licenseFileName(loadPath));

        if (StringUtils.isEmpty(ret)) {
            logger.severe("productKey[" + productKey + "] is error, please check!");
            SystemExitUtil.exit();
        }

        return ret;
    }

}
