/*
 * Logs validation result codes together with their ResultCodeEnum name, and assembles three-line
 * user messages from the LicenseMessages resource bundle.
 */
package com.melnetix.commons.license.utils.message;

import com.melnetix.commons.license.bean.response.ResultCodeEnum;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/**
 * Reports validation result codes and formats the user texts of LicenseMessages.properties.
 */
public class LicenseErrorReporter {

    private static final Logger logger = Logger.getLogger(LicenseErrorReporter.class.getName());

    private static final String BUNDLE = "com.melnetix.commons.license.utils.message.LicenseMessages";

    public static void report(int code) {
        // Shows the code both as a number and through ResultCodeEnum.indexValue, in the form "500
        // [LICENSE_EXPIRED]".
        logger.warning("License validate result code : " + code + " [" + ResultCodeEnum.indexValue(code) + "]");
    }

    public static String format(String titleKey, String descriptionKey, String actionKey) {
        return text(titleKey) + "\n" + text(descriptionKey) + "\n" + text(actionKey);
    }

    private static String text(String key) {
        try {
            return ResourceBundle.getBundle(BUNDLE).getString(key);
        } catch (MissingResourceException e) {
            // A missing key or bundle falls back to the key itself, so format never throws and
            // prints the raw key instead.
            return key;
        }
    }
}
