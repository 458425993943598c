/*
 * Converts objects to and from JSON through one shared Gson instance. On reading, a parse failure
 * is logged and turned into null, so callers get null instead of an exception.
 */
package com.melnetix.commons.license.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.logging.Logger;

/**
 * JSON of the license server protocol.
 */
public class JsonUtils {

    private static final Logger logger = Logger.getLogger(JsonUtils.class.getName());

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Null for null or malformed input.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            // The raw input goes into the warning so a bad payload shows up in the log; only
            // JsonParseException is caught, so other runtime errors still reach the caller.
            logger.warning("can not read " + type.getSimpleName() + " from [" + json + "]: " + e.getMessage());
            return null;
        }
    }
}
