package com.melnetix.commons.license.utils.cipher;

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
        String binaryKeyHex = "0100110001101001011000110110010101101110011100110110010101001100011010010110001101000000001100010011001000110011001011100110001101101111001101101";
        String binaryKeyFile = FileAesProguard2.getBinaryKey(binaryKeyHex);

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
                    String[] kv = item.split(":", 2);
                    result.put(kv[0],kv[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.severe("decrypt from [classpath:config.pk] fail,please check");
        }
        return result;
    }
}
