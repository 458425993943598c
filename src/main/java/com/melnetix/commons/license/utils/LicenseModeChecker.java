/*
 * Works out the licence mode by comparing the type property, ignoring case, with the three
 * LicenseType values, and builds the help text shown for a bad setting. Each check reads the
 * property again, so a changed value takes effect on the next call.
 */
package com.melnetix.commons.license.utils;

/**
 * Reads the license mode from the system properties (or environment) named in EnvConfigEnum.
 */
public class LicenseModeChecker {

    /**
     * toString of the enum constant is the property key itself, which callers pass to
     * System.setProperty or clearProperty.
     */
    public static final String SYNC_START_PROPERTY = EnvConfigEnum.LICENSE_IS_SYNC.toString();

    public static final String contentName = EnvConfigEnum.LICENSE_FILE_CONTENT_ENV.toString();

    public static boolean isFileMode() {
        return LicenseType.LOCAL.equalsIgnoreCase(EnvConfigEnum.LICENSE_LICENSE_TYPE.getConfigProperty());
    }

    public static boolean isRemoteMode() {
        return LicenseType.REMOTE.equalsIgnoreCase(EnvConfigEnum.LICENSE_LICENSE_TYPE.getConfigProperty());
    }

    public static boolean isSubscribeMode() {
        return LicenseType.SUBSCRIBE.equalsIgnoreCase(EnvConfigEnum.LICENSE_LICENSE_TYPE.getConfigProperty());
    }

    public static String getConfigTip() {
        // Lists every accepted type and the properties each mode reads, by their key names, so the
        // message can be printed as is.
        return " Set " + EnvConfigEnum.LICENSE_LICENSE_TYPE + " to " + LicenseType.LOCAL.getType() + ", "
                + LicenseType.REMOTE.getType() + " or " + LicenseType.SUBSCRIBE.getType() + ", with "
                + EnvConfigEnum.LICENSE_PRODUCT_KEY + " and " + EnvConfigEnum.LICENSE_PRODUCT_EDITION + ". "
                + LicenseType.LOCAL.getType() + " reads " + EnvConfigEnum.LICENSE_FILE_PATH + " or " + contentName + "; "
                + LicenseType.REMOTE.getType() + " needs " + EnvConfigEnum.LICENSE_IPS + " and " + EnvConfigEnum.LICENSE_PUBLIC_KEY + "; "
                + LicenseType.SUBSCRIBE.getType() + " needs both, and " + EnvConfigEnum.LICENSE_MAX_UNVALIDATE_DAYS + ".";
    }

    /**
     * Null when the type is unset or one of the three; else the reason it is refused.
     */
    public static String getModeError() {
        String type = EnvConfigEnum.LICENSE_LICENSE_TYPE.getConfigProperty();
        // An empty type counts as no error, so an unset mode is not reported here. Any other value
        // that matches none of the modes returns the message followed by the tip.
        if (type.isEmpty() || isFileMode() || isRemoteMode() || isSubscribeMode()) {
            return null;
        }
        return "Unknown license type [" + type + "]." + getConfigTip();
    }
}
