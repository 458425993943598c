package com.melnetix.commons.license.bean.cfg;

/**
 * Same fields, defaults and setter rules as the top-level Ssl class. It uses its own null and
 * isEmpty checks in place of StringUtils.
 */
public class LicenseRemoteConfig$Ssl{
        /**
         * 密钥库key store
         */
        private String keyStore;
        private String keyStorePassword;
        /**
         * Both store types start as "JKS" and change only when a non-empty type is set.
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
            // Null or empty input is ignored and the previous value is kept, so a setter can never
            // clear a field. A whitespace-only string is not empty and is stored as given.
            if(keyStore == null || keyStore.isEmpty()){
                return;
            }
            this.keyStore = keyStore;
        }

        public String getKeyStorePassword() {
            return keyStorePassword;
        }

        public void setKeyStorePassword(String keyStorePassword) {
            if(keyStorePassword == null || keyStorePassword.isEmpty()){
                return;
            }
            this.keyStorePassword = keyStorePassword;
        }

        public String getTrustStore() {
            return trustStore;
        }

        public void setTrustStore(String trustStore) {
            if(trustStore == null || trustStore.isEmpty()){
                return;
            }
            this.trustStore = trustStore;
        }

        public String getTrustStorePassword() {
            return trustStorePassword;
        }

        public void setTrustStorePassword(String trustStorePassword) {
            if(trustStorePassword == null || trustStorePassword.isEmpty()){
                return;
            }
            this.trustStorePassword = trustStorePassword;
        }

        public String getTrustStoreType() {
            return trustStoreType;
        }

        /**
         * Passing null or "" keeps "JKS" or the last non-empty type.
         */
        public void setTrustStoreType(String trustStoreType) {
            if(trustStoreType == null || trustStoreType.isEmpty()){
                return;
            }
            this.trustStoreType = trustStoreType;
        }

        public String getKeyStoreType() {
            return keyStoreType;
        }

        public void setKeyStoreType(String keyStoreType) {
            if(keyStoreType == null || keyStoreType.isEmpty()){
                return;
            }
            this.keyStoreType = keyStoreType;
        }

        @Override
        public String toString() {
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
