/*
 * Two-way string conversion: encrypt maps From to To, and decrypt maps back.
 */
package com.melnetix.commons.cipher.convertor;

/**
 * 字符串的转换，包含加密和解密
 *
 */
public interface Convertor<From, To> {

    To encrypt(From from);
    From decrypt(To to);

}
