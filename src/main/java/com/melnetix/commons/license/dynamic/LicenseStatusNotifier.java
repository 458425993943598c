/*
 * Remembers the last status code for the whole process and logs an info line only when a new code
 * differs from it. Repeated calls with the same code stay quiet, and the first call always logs
 * because status starts null.
 */
package com.melnetix.commons.license.dynamic;

import com.melnetix.commons.license.bean.response.ResultCodeEnum;

import java.util.logging.Logger;

/**
 * Keeps the latest license status and logs when it changes.
 */
public class LicenseStatusNotifier {

    private static final Logger logger = Logger.getLogger(LicenseStatusNotifier.class.getName());

    private static Integer status;

    public static synchronized void notifyStatus(int code) {
        if (status == null || status != code) {
            logger.info("License status changed to " + code + " [" + ResultCodeEnum.indexValue(code) + "]");
            status = code;
        }
    }
}
