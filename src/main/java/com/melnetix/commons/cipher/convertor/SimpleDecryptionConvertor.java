/*
 * Undoes the six-character half swap, Base64-decodes the result through MultiJDKBase64Util, and
 * builds a string in the configured charset. decrypt delegates to decode, and any failure,
 * including an unsupported charset name, is rethrown unchanged by sneakyThrow. encrypt only logs a
 * warning and returns null.
 */
package com.melnetix.commons.cipher.convertor;

import com.melnetix.commons.license.utils.cipher.MultiJDKBase64Util;

import java.util.logging.Logger;

public class SimpleDecryptionConvertor implements Convertor<String, String> {

    private static final Logger logger = Logger.getLogger(SimpleDecryptionConvertor.class.getName());

    private String charsetName;

    public SimpleDecryptionConvertor(String charsetName) {
        this.charsetName = charsetName;
    }

    /**
     * Same 6-char half swap as Base64Decoder: "abcdefgh" becomes "defabcgh". Line breaks are
     * stripped after the swap, so they still take up group positions; spaces are left in.
     */
    public String decode(String text) {
        try {
            String num = "";
            for (int i = 0; i < text.length(); i = i + 6) {
                String prefix;
                String postfix;
                if (i + 3 >= text.length()) {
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
            // Each carriage return and each line feed is removed on its own, not only when they
            // appear as a CRLF pair the way Base64Decoder removes them.
            byte[] code = MultiJDKBase64Util.decode(num.replace("\r", "").replace("\n", ""));
            return new String(code, charsetName);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public String encrypt(String s) {
        logger.warning("no support this method");
        // Callers get null instead of an exception, so any result from encrypt needs a null check.
        return null;
    }

    @Override
    public String decrypt(String text) {
        return decode(text);
    }

    /**
     * The cast to the unbound T lets checked exceptions through undeclared; the method never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
        throw (T) exception;
    }

}
