/*
 * Reverses a character scramble and then Base64-decodes the result into a string in the configured
 * charset; encryption is not provided and returns null. decrypt first swaps the halves of every
 * six-character group, strips spaces and CRLF pairs, and then chooses a Base64 decoder at run time
 * by reflection, based on the java.version property. Any failure along the way is rethrown
 * unchanged through sneakyThrow.
 */
package com.melnetix.commons.cipher.convertor;

import java.lang.reflect.Method;

/**
 * 针对于base64的算法的解密
 *
 */

public class Base64Decoder implements Convertor<String, String> {

    /**
     * Charset that decrypt uses to turn the decoded bytes into a string; an unknown name surfaces
     * as an exception rethrown by sneakyThrow.
     */
    private final String charsetName;

    public Base64Decoder(String charsetName) {
        this.charsetName = charsetName;
    }

    @Override
    public String encrypt(String s) {
        return null;
    }

    /**
     * 检查是否是JDK1.7版本
     * @return 是返回true，不是返回false
     */
    public static boolean isJDK1point7() {
        String jdkVersionStr = System.getProperty("java.version");
        // Only versions reported as "1.7..." match, so every other version, including a missing
        // property, takes the java.util.Base64 path in decrypt.
        if (jdkVersionStr != null && jdkVersionStr.startsWith("1.7")) {
            return true;
        }
        return false;
    }

    /**
     * 先交换每六个字符中的前三个与后三个字符，再通过反射进行Base64解码
     * @param text 需要解码的字符串
     * @return 解码完成之后的字符串
     */
    @Override
    public String decrypt(String text) {
        try {
            String num = "";
            // Works in six-character steps and puts characters 3 to 5 before 0 to 2. For example,
            // "abcdefgh" gives "defabc" and then "gh", because with fewer than four characters
            // left the group is kept as is. A trailing group of four or five characters is still
            // swapped, so "abcde" becomes "deabc".
            for (int i = 0; i < text.length(); i=i+6) {
                String prefix;
                String postfix;
                if (i+3 >= text.length()){
                    prefix = text.substring(i, text.length());
                    postfix = "";
                } else {
                    prefix = text.substring(i, i + 3);
                    if (i + 6 >= text.length()) {
                        postfix = text.substring(i + 3, text.length());
                    } else {
                        postfix = text.substring(i + 3, i + 6);
                    }
                }
                num += postfix + prefix;

            }

            // Spaces and CRLF pairs are removed only after the swap, so they still take up
            // positions inside the groups; a lone "\r" or "\n" is left in.
            String removedSpace = num.replace(" ", "");
            removedSpace = removedSpace.replace("\r\n","");
            byte[] code;
            if (isJDK1point7()) {
                String datatypeConverter = "javax.xml.bind.DatatypeConverter";
                Class classObject = Base64Decoder.class.getClassLoader().loadClass(datatypeConverter);
                Method parseBase64BinaryMethod = classObject.getMethod("parseBase64Binary", String.class);
                // parseBase64Binary is static, so the receiver passed to invoke is ignored.
                code = (byte[]) parseBase64BinaryMethod.invoke(classObject, removedSpace);
            } else {
                String base64 = "java.util.Base64";
                Class classObject = Base64Decoder.class.getClassLoader().loadClass(base64);
                Method getDecode = classObject.getMethod("getDecoder");
                // getDecoder is static. decode is then looked up on the runtime class of the
                // returned decoder and called with the string's bytes in the platform default
                // charset.
                Object openCloseObj =getDecode.invoke(classObject);
                Class claz2 = openCloseObj.getClass();
                Method getDecodeMethod  = claz2.getMethod("decode", byte[].class);
                code = (byte[]) getDecodeMethod.invoke(openCloseObj, removedSpace.getBytes());
            }
            return new String(code, charsetName);
        } catch (Throwable e) {
            // Rethrows the original exception, checked or not, without wrapping it, even though
            // the method declares none.
            throw sneakyThrow(e);
        }
    }

    /**
     * The unchecked cast to T lets a checked exception escape undeclared. The return type only
     * lets callers write "throw sneakyThrow(e)"; the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
        throw (T) exception;
    }

}
