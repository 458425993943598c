/*
 * Decrypts AES-encrypted configuration text and parses it into a map of key/value pairs. The AES
 * key string is "config.pk" followed by the value from
 * FileAesProguard2.getBinaryKey(FileAesProguard1.BINARY_KEY). The plaintext is split on "|" into
 * entries, and each entry is split at its first colon.
 */
package com.melnetix.commons.license.utils.cipher;

import com.melnetix.commons.license.utils.crypto.FileAesProguard1;
import com.melnetix.commons.license.utils.crypto.FileAesProguard2;
import com.melnetix.commons.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileAESUtil {


    private static final Logger logger = Logger.getLogger(FileAESUtil.class.getName());

    public static Map decryptFileContent(String encryptFileContent){
        HashMap result = new HashMap();
        if(StringUtils.isEmpty(encryptFileContent)){
            logger.severe("read from [classpath:config.pk] fail,please check");
            return result;
        }
        String binaryKeyFile = FileAesProguard2.getBinaryKey(FileAesProguard1.BINARY_KEY);

        if(StringUtils.isEmpty(binaryKeyFile)){
            if(logger.isLoggable(Level.FINER)){
                logger.fine("convert binary key fail");
            }
            return result;
        }
        try {
            String decryptFileContent = AESUtil.decrypt(encryptFileContent, "config.pk" +binaryKeyFile);
            for(String item: decryptFileContent.split("\\|")){
                if(StringUtils.isNotEmpty(item) && item.contains(":")){
                    // The limit of 2 keeps later colons in the value: "a:1|b:2:3|c" gives {a=1,
                    // b=2:3}, while c, which has no colon, is dropped; a repeated key keeps its
                    // last value.
                    String[] kv = item.split(":", 2);
                    result.put(kv[0],kv[1]);
                }
            }
        } catch (Exception e) {
            // AESUtil.decrypt returns null on failure, so split throws inside the try and the map
            // is returned empty.
            e.printStackTrace();
            logger.severe("decrypt from [classpath:config.pk] fail,please check");
        }
        return result;
    }
}
