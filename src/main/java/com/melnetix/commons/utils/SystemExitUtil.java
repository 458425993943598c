package com.melnetix.commons.utils;

import java.util.logging.Logger;

/**
 * Ends the JVM when a license check fails.
 */
public class SystemExitUtil {

    private static final Logger logger = Logger.getLogger(SystemExitUtil.class.getName());

    /**
     * Ends the JVM with status 1.
     */
    public static void exit() {
        logger.severe("License validate failed, the process exits.");
        System.exit(1);
    }

    /**
     * Ends the JVM when isExit is true; returns when it is false, so a later check can end it.
     */
    public static void exit(boolean isExit) {
        if (isExit) {
            exit();
        }
    }
}
