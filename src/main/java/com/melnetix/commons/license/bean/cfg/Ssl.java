/*
 * Holds key store and trust store locations, passwords and types for SSL use, and is the type
 * RemoteConfig.getSsl returns. Each setter skips input for which StringUtils.isEmpty returns true
 * and keeps the old value, so a field cannot be cleared once set, and the two types start as
 * "JKS".
 */
package com.melnetix.commons.license.bean.cfg;

import com.melnetix.commons.utils.StringUtils;

/**
 * Instances are mutable holders; LicenseRemoteConfig and LicenseSubScribeConfig keep references to
 * them, not copies.
 */
public class Ssl {
    /**
     * 密钥库key store
     */
    private String keyStore;
    private String keyStorePassword;
    /**
     * Both stores default to "JKS"; since the setters skip empty input, a store type is never
     * null.
     */
    private String keyStoreType = "JKS";

    /**
     * 信任库trust store
     */
    private String trustStore;
    private String trustStorePassword;
    private String trustStoreType = "JKS";

    public String getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(String keyStore) {
        // Empty input is skipped rather than stored, so the earlier value stays in place.
        if(StringUtils.isEmpty(keyStore)){
            return;
        }
        this.keyStore = keyStore;
    }

    public String getKeyStorePassword() {
        return keyStorePassword;
    }

    public void setKeyStorePassword(String keyStorePassword) {
        if(StringUtils.isEmpty(keyStorePassword)){
            return;
        }
        this.keyStorePassword = keyStorePassword;
    }

    public String getTrustStore() {
        return trustStore;
    }

    public void setTrustStore(String trustStore) {
        if(StringUtils.isEmpty(trustStore)){
            return;
        }
        this.trustStore = trustStore;
    }

    public String getTrustStorePassword() {
        return trustStorePassword;
    }

    public void setTrustStorePassword(String trustStorePassword) {
        if(StringUtils.isEmpty(trustStorePassword)){
            return;
        }
        this.trustStorePassword = trustStorePassword;
    }

    public String getTrustStoreType() {
        return trustStoreType;
    }

    public void setTrustStoreType(String trustStoreType) {
        if(StringUtils.isEmpty(trustStoreType)){
            return;
        }
        this.trustStoreType = trustStoreType;
    }

    public String getKeyStoreType() {
        return keyStoreType;
    }

    public void setKeyStoreType(String keyStoreType) {
        if(StringUtils.isEmpty(keyStoreType)){
            return;
        }
        this.keyStoreType = keyStoreType;
    }

    @Override
    public String toString() {
        // Prints all six fields with their current values, with nulls shown as 'null'.
        return "Ssl{" +
                "keyStore='" + keyStore + '\'' +
                ", keyStorePassword='" + keyStorePassword + '\'' +
                ", keyStoreType='" + keyStoreType + '\'' +
                ", trustStore='" + trustStore + '\'' +
                ", trustStorePassword='" + trustStorePassword + '\'' +
                ", trustStoreType='" + trustStoreType + '\'' +
                '}';
    }
}
