/*
 * Names configuration keys and resolves their values, preferring an environment variable over a
 * JVM system property. Each constructor replaces $PRODUCT_PATH with the second dot-separated
 * segment of LicenseModeChecker's package, which shares this package. So
 * "server.$PRODUCT_PATH.license.type" becomes "server.melnetix.license.type". getConfigProperty
 * reads the environment under the key text, then System.getProperty, and never returns null.
 * setSystemProperty writes the property that this lookup sees only while no non-empty environment
 * variable of the same name exists.
 */
package com.melnetix.commons.license.utils;

public enum  EnvConfigEnum {

    /**
     * license
     * ==========================================================================================================
     *
     * */
    LICENSE_CONTEXT_PATH("server.$PRODUCT_PATH.license.licensePath"),
    LICENSE_LICENSE_TYPE("server.$PRODUCT_PATH.license.type"),
    LICENSE_IPS("server.$PRODUCT_PATH.license.license-ips"),
    LICENSE_PUBLIC_KEY("server.$PRODUCT_PATH.license.publicKey"),
    LICENSE_PRODUCT_KEY("server.$PRODUCT_PATH.license.productKey"),
    LICENSE_PRODUCT_NAME("server.$PRODUCT_PATH.license.productName"),
    LICENSE_FILE_PATH("server.$PRODUCT_PATH.license.filePath"),
    LICENSE_PRODUCT_VERSION("server.$PRODUCT_PATH.license.productVersion"),
    LICENSE_PRODUCT_EDITION("server.$PRODUCT_PATH.license.melneTixEdition"),
    LICENSE_IS_SYNC("server.$PRODUCT_PATH.license.isSync"),
    LICENSE_MAX_UNVALIDATE_DAYS("server.$PRODUCT_PATH.license.maxUnValidateDays"),

    LICENSE_SSL_ENABLED("server.$PRODUCT_PATH.license.ssl.enabled"),
    LICENSE_SSL_KEY_STORE("server.$PRODUCT_PATH.license.ssl.keyStore"),
    LICENSE_SSL_KEY_STORE_PASSWORD("server.$PRODUCT_PATH.license.ssl.keyStorePassword"),
    LICENSE_SSL_KEY_STORE_TYPE("server.$PRODUCT_PATH.license.ssl.keyStoreType"),
    LICENSE_SSL_TRUST_STORE("server.$PRODUCT_PATH.license.ssl.trustStore"),
    LICENSE_SSL_TRUST_STORE_PASSWORD("server.$PRODUCT_PATH.license.ssl.trustStorePassword"),
    LICENSE_SSL_TRUST_STORE_TYPE("server.$PRODUCT_PATH.license.ssl.trustStoreType"),

    /**
     * Underscore form of a key, usable as an environment variable name, since getEnvValue looks up
     * the key text itself.
     */
    LICENSE_FILE_CONTENT_ENV("server_$PRODUCT_PATH_license_fileContent"),


    /**
     * MelneTix common
     * =========================================================================================================
     *
     */
    C_INSTANCE_NAME("com.tongtech.instance.name"),
    C_INSTANCE_NAME_ENV("com_tongtech_instance_name"),

    C_CLUSTER_NAME("com.tongtech.cluster.name"),
    C_CLUSTER_NAME_ENV("com_tongtech_cluster_name"),

    C_NAMESPACE("com.tongtech.namespace"),
    C_NAMESPACE_ENV("com_tongtech_namespace"),

    C_POD_NAME("com.tongtech.pod.name"),
    C_POD_NAME_ENV("com_tongtech_pod_name"),

    C_GLOBAL_CLOUD_ID("com.tongtech.globalCloudId"),
    C_GLOBAL_CLOUD_ID_ENV("com_tongtech_globalCloudId"),


    /**
     *
     * product other properties
     * =========================================================================================================
     *
     *
     */
    EXT_PREFIX("com.tongtech."),

    /**
     * Prefixes hold no $PRODUCT_PATH, so the constructor leaves them as written.
     */
    EXT_PREFIX_ENV("com_tongtech_"),

    ;

    private String propertyName;

    EnvConfigEnum(String propertyName) {
        // Index 1 needs at least two package segments; otherwise enum initialisation fails with
        // ArrayIndexOutOfBoundsException.
        String packageName = LicenseModeChecker.class.getPackage().getName();
        String productPath = packageName.split("\\.")[1];

        this.propertyName = propertyName.replace("$PRODUCT_PATH", productPath);
    }

    @Override
    public String toString() {
        return propertyName;
    }

    /**
     * Compares the key name, not its configured value, ignoring case.
     */
    public boolean eq(String val){
        return this.propertyName.equalsIgnoreCase(val);
    }

    /**
     * Compares the resolved value from getConfigProperty, so a missing setting compares as "".
     */
    public boolean eqValue(String val){
        return this.getConfigProperty().equalsIgnoreCase(val);
    }

    /**
     * Null is ignored. Other objects are stored through String.valueOf, e.g. Integer 30 becomes
     * "30".
     */
    public void setSystemProperty(Object val) {
        if(val == null){
            return;
        }

        if (val instanceof String) {
            System.setProperty(propertyName, (String) val);
        }
        System.setProperty(propertyName, String.valueOf(val));
    }

    public String getConfigProperty(){
        String ret = getEnvValue();
        // An empty environment value counts as unset and falls through to the system property.
        if(ret == null || ret.isEmpty()){
            ret = System.getProperty(this.propertyName);
            if((ret == null || ret.isEmpty())
                    && EnvConfigEnum.LICENSE_CONTEXT_PATH.eq(this.propertyName)) {
                ret = "/tongLic";
            }
        }

        if(ret == null) {
            return "";
        }

        return ret;
    }

    private String getEnvValue() {
        return System.getenv(propertyName);
    }


    public String getContent() {
        return propertyName;
    }
}
