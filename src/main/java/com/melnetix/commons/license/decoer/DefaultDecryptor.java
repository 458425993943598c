/*
 * Registers two convertors on the license decryptor, a simple decryption convertor and a Base64
 * decoder, both using the GBK charset, in that order.
 */
package com.melnetix.commons.license.decoer;

import com.melnetix.commons.cipher.convertor.Base64Decoder;
import com.melnetix.commons.cipher.convertor.SimpleDecryptionConvertor;

final class DefaultDecryptor extends AbstractDecryptor {

    DefaultDecryptor() {
        super();
        this.addConvertor(new SimpleDecryptionConvertor("GBK"));
        this.addConvertor(new Base64Decoder("GBK"));
    }
}
