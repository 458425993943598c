package com.melnetix.commons.license.utils;

/**
 * 文件名格式：产品名 + _ + SUFFIX + _lic
 */
public class LicenseFileNames {

    /**
     * 文件名
     */
    public static final String FILE_NAME_FORMAT = "%s_" + LicenseNameSuffix.SUFFIX + "_lic";

}
