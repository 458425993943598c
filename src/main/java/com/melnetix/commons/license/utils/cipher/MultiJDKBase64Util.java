/*
 * Encodes and decodes standard Base64 on both Java 7 and later runtimes. It picks a backend from
 * the java.version property and calls it through reflection, so the class loads even where
 * javax.xml.bind.DatatypeConverter or java.util.Base64 is absent. Failures never throw: decode
 * returns an empty array and encode returns null.
 */
package com.melnetix.commons.license.utils.cipher;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MultiJDKBase64Util {

    private static final Logger logger = Logger.getLogger(MultiJDKBase64Util.class.getName());

    public static boolean isJDK1point7(){
        String version = System.getProperty("java.version");
        // Only versions starting with 1.7 count: 1.7.0_80 gives true, while 1.8.0_292 and 11.0.2
        // give false and take the java.util.Base64 branch.
        if(version != null && version.startsWith("1.7")) {
            return true;
        }
        return false;
    }

    public static byte[] decode(String content){

        // Starts as an empty array, so a failed decode returns zero bytes instead of null.
        byte[] resultBytes = new byte[0];
        try {
            if(isJDK1point7()){
                // javax.xml.bind.DatatypeConverter.parseBase64Binary
                Class datatypeConverterClass = MultiJDKBase64Util.class
                        .getClassLoader().loadClass("javax.xml.bind.DatatypeConverter");

                Method parseBase64Binary = datatypeConverterClass.getMethod("parseBase64Binary", String.class);
                // Invoking a static method ignores the receiver, so passing the Class object is
                // harmless.
                resultBytes = (byte[])parseBase64Binary.invoke(datatypeConverterClass, content);

            }else{
                Class base64ToolClass = MultiJDKBase64Util.class
                        .getClassLoader().loadClass("java.util.Base64");
                Method getDecoder = base64ToolClass.getMethod("getDecoder");
                Object decoderObject = getDecoder.invoke(base64ToolClass);
                // java.util.Base64.Decoder.decode
                Class decoderClass = decoderObject.getClass();
                Method decode = decoderClass.getMethod("decode", byte[].class);
                // The basic decoder rejects line breaks and other non-alphabet characters with an
                // IllegalArgumentException; invoke wraps it, and the catch turns it into the empty
                // result.
                resultBytes = (byte[])decode.invoke(decoderObject, content.getBytes(Charset.forName("UTF-8")));
            }
        } catch (Exception e) {
            if(logger.isLoggable(Level.FINE)){
                logger.fine("decode msg is error " + e.getMessage() +" input data:" + content);
            }
        }

        return resultBytes;
    }

    public static String encode(byte[] content){
        // Stays null when encoding fails, and AESUtil.encrypt then returns that null.
        String resultStr = null;
        try {
            if(isJDK1point7()){
                // javax.xml.bind.DatatypeConverter.printBase64Binary
                Class datatypeConverterClass = MultiJDKBase64Util.class
                        .getClassLoader().loadClass("javax.xml.bind.DatatypeConverter");

                Method printBase64Binary = datatypeConverterClass.getMethod("printBase64Binary", byte[].class);
                resultStr = (String)printBase64Binary.invoke(datatypeConverterClass, new Object[]{content});


            }else{
                Class base64ToolClass = MultiJDKBase64Util.class
                        .getClassLoader().loadClass("java.util.Base64");
                Method getEncoder = base64ToolClass.getMethod("getEncoder");
                Object encoderObject = getEncoder.invoke(base64ToolClass);

                // java.util.Base64.Encoder.encode
                Class encoderClass = encoderObject.getClass();
                Method encode = encoderClass.getMethod("encode", byte[].class);
                byte[] resultBytes = (byte[])encode.invoke(encoderObject, new Object[]{content});

                // Base64 output is pure ASCII, so building the string with the platform default
                // charset gives the same text on any ASCII-compatible platform.
                resultStr = new String(resultBytes);
            }
        } catch (Exception e) {
            logger.fine("encode msg is error " + e.getMessage() +" input data:" + new String(content));
        }

        return resultStr;
    }

}
