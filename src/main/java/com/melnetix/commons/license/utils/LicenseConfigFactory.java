/*
 * Builds the three mode configs (file, remote, subscribe) from EnvConfigEnum properties, and
 * builds remote configs for an explicit host through the genConfig overloads. The overloads chain
 * from fewest to most arguments. The five-argument forms fill in edition, product key and name
 * from the properties, and the LicenseRemoteConfig.Ssl form first copies its settings into the
 * bean Ssl. The eight-argument form builds the config and attaches the project fields as JSON.
 * createRemoteConfig and createSubscribeConfig share createSsl, which reads the properties anew on
 * every call.
 */
package com.melnetix.commons.license.utils;

import com.melnetix.commons.license.bean.cfg.LicenseConfig;
import com.melnetix.commons.license.bean.cfg.LicenseFileConfig;
import com.melnetix.commons.license.bean.cfg.LicenseRemoteConfig;
import com.melnetix.commons.license.bean.cfg.LicenseSubScribeConfig;
import com.melnetix.commons.license.bean.cfg.Ssl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds license configs from the EnvConfigEnum properties. The encrypted product key goes into
 * productVersion and the name it was encrypted under into melnetixEdition: LicenseProvider.config
 * decrypts them.
 */
public class LicenseConfigFactory {

    /**
     * Holds only what a local file check needs: the product fields plus the licence path and
     * inline content, with no server address, public key or SSL.
     */
    public static LicenseFileConfig createFileConfig() {
        return new LicenseFileConfig.Builder()
                .productVersion(EnvConfigEnum.LICENSE_PRODUCT_KEY.getConfigProperty())
                .melnetixEdition(EnvConfigEnum.LICENSE_PRODUCT_EDITION.getConfigProperty())
                .melneTixName(EnvConfigEnum.LICENSE_PRODUCT_NAME.getConfigProperty())
                .filePath(EnvConfigEnum.LICENSE_FILE_PATH.getConfigProperty())
                .fileContent(EnvConfigEnum.LICENSE_FILE_CONTENT_ENV.getConfigProperty())
                .build();
    }

    /**
     * Carries the server addresses as the single LICENSE_IPS value together with the public key;
     * ssl stays null unless the enabled property is "true".
     */
    public static LicenseRemoteConfig createRemoteConfig() {
        return new LicenseRemoteConfig.Builder()
                .productVersion(EnvConfigEnum.LICENSE_PRODUCT_KEY.getConfigProperty())
                .melnetixEdition(EnvConfigEnum.LICENSE_PRODUCT_EDITION.getConfigProperty())
                .melneTixName(EnvConfigEnum.LICENSE_PRODUCT_NAME.getConfigProperty())
                .licenseIps(EnvConfigEnum.LICENSE_IPS.getConfigProperty())
                .publicKey(EnvConfigEnum.LICENSE_PUBLIC_KEY.getConfigProperty())
                .ssl(createSsl())
                .build();
    }

    public static LicenseSubScribeConfig createSubscribeConfig() {
        // An empty value means 0 days. Otherwise surrounding spaces are trimmed, so " 7 " gives 7,
        // and a non-numeric value throws NumberFormatException while the config is built.
        String maxUnValidateDays = EnvConfigEnum.LICENSE_MAX_UNVALIDATE_DAYS.getConfigProperty();
        return new LicenseSubScribeConfig.Builder()
                .productVersion(EnvConfigEnum.LICENSE_PRODUCT_KEY.getConfigProperty())
                .melnetixEdition(EnvConfigEnum.LICENSE_PRODUCT_EDITION.getConfigProperty())
                .melneTixName(EnvConfigEnum.LICENSE_PRODUCT_NAME.getConfigProperty())
                .licenseIps(EnvConfigEnum.LICENSE_IPS.getConfigProperty())
                .publicKey(EnvConfigEnum.LICENSE_PUBLIC_KEY.getConfigProperty())
                .ssl(createSsl())
                .filePath(EnvConfigEnum.LICENSE_FILE_PATH.getConfigProperty())
                .fileContent(EnvConfigEnum.LICENSE_FILE_CONTENT_ENV.getConfigProperty())
                .maxUnValidateDays(maxUnValidateDays.isEmpty() ? 0 : Integer.parseInt(maxUnValidateDays.trim()))
                .build();
    }

    /**
     * Null unless ssl.enabled is true.
     */
    private static Ssl createSsl() {
        // Any value other than "true" in some letter case leaves SSL off, and so does a null
        // value. "TRUE" turns it on.
        if (!"true".equalsIgnoreCase(EnvConfigEnum.LICENSE_SSL_ENABLED.getConfigProperty())) {
            return null;
        }
        Ssl ssl = new Ssl();
        ssl.setKeyStore(EnvConfigEnum.LICENSE_SSL_KEY_STORE.getConfigProperty());
        ssl.setKeyStorePassword(EnvConfigEnum.LICENSE_SSL_KEY_STORE_PASSWORD.getConfigProperty());
        ssl.setKeyStoreType(EnvConfigEnum.LICENSE_SSL_KEY_STORE_TYPE.getConfigProperty());
        ssl.setTrustStore(EnvConfigEnum.LICENSE_SSL_TRUST_STORE.getConfigProperty());
        ssl.setTrustStorePassword(EnvConfigEnum.LICENSE_SSL_TRUST_STORE_PASSWORD.getConfigProperty());
        ssl.setTrustStoreType(EnvConfigEnum.LICENSE_SSL_TRUST_STORE_TYPE.getConfigProperty());
        return ssl;
    }

    public static LicenseConfig genConfig(String projectId, String projectName, String bargain, String host) {
        // The cast selects the bean Ssl overload; a bare null would be ambiguous between the two
        // Ssl parameter types.
        return genConfig((Ssl) null, projectId, projectName, bargain, host);
    }

    public static LicenseConfig genConfig(LicenseRemoteConfig.Ssl ssl, String projectId, String projectName,
                                          String bargain, String host) {
        // Copies field by field from LicenseRemoteConfig.Ssl into the bean Ssl that the builder's
        // ssl method takes; a null input stays null and means no SSL.
        Ssl copy = null;
        if (ssl != null) {
            copy = new Ssl();
            copy.setKeyStore(ssl.getKeyStore());
            copy.setKeyStorePassword(ssl.getKeyStorePassword());
            copy.setKeyStoreType(ssl.getKeyStoreType());
            copy.setTrustStore(ssl.getTrustStore());
            copy.setTrustStorePassword(ssl.getTrustStorePassword());
            copy.setTrustStoreType(ssl.getTrustStoreType());
        }
        return genConfig(copy, projectId, projectName, bargain, host);
    }

    public static LicenseConfig genConfig(Ssl ssl, String projectId, String projectName, String bargain, String host) {
        // The argument order is edition, then product key, then product name, matching the
        // eight-argument parameters edition, productVersion, melneTixName.
        return genConfig(ssl, projectId, projectName, bargain, host,
                EnvConfigEnum.LICENSE_PRODUCT_EDITION.getConfigProperty(),
                EnvConfigEnum.LICENSE_PRODUCT_KEY.getConfigProperty(),
                EnvConfigEnum.LICENSE_PRODUCT_NAME.getConfigProperty());
    }

    /**
     * A remote config for the license server at host; projectId, projectName and bargain travel
     * to the server in extJson.
     */
    public static LicenseConfig genConfig(Ssl ssl, String projectId, String projectName, String bargain, String host,
                                          String edition, String productVersion, String melneTixName) {
        // host goes into licenseIps unchanged. publicKey always comes from the properties, even
        // when every other field is passed in.
        LicenseRemoteConfig config = new LicenseRemoteConfig.Builder()
                .productVersion(productVersion)
                .melnetixEdition(edition)
                .melneTixName(melneTixName)
                .licenseIps(host)
                .publicKey(EnvConfigEnum.LICENSE_PUBLIC_KEY.getConfigProperty())
                .ssl(ssl)
                .build();
        // LinkedHashMap keeps insertion order, so the JSON lists projectId, projectName and
        // bargain in that order, e.g. {"projectId":"p1","projectName":"demo","bargain":"b"}.
        Map<String, String> ext = new LinkedHashMap<>();
        ext.put("projectId", projectId);
        ext.put("projectName", projectName);
        ext.put("bargain", bargain);
        // extJson is set on the built config rather than through the builder.
        config.setExtJson(JsonUtils.toJson(ext));
        return config;
    }
}
