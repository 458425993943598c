package com.melnetix.commons.license.decoer;

import com.melnetix.commons.cipher.convertor.Convertor;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the decrypt step of each convertor, in the order they were added.
 */
abstract class AbstractDecryptor {

    private final List<Convertor<String, String>> convertors = new ArrayList<>();

    protected void addConvertor(Convertor<String, String> convertor) {
        convertors.add(convertor);
    }

    public String decrypt(String content) {
        String result = content;
        for (Convertor<String, String> convertor : convertors) {
            result = convertor.decrypt(result);
        }
        return result;
    }
}
