/*
 * Configures license checks against remote servers. On top of the inherited product fields it
 * keeps a comma-separated server IP list, top-level Ssl settings, client TrustManager and
 * KeyManager arrays, a public key string and its Cipher. Callers chain the nested Builder's
 * setters and call build(), which hands the builder to the package-private constructor; that
 * constructor copies each value through the setters in a fixed order. The public key is required,
 * because its hash becomes the license id, which an explicit non-blank builder id then replaces.
 * The nested Ssl class keeps store settings whose two types default to "JKS".
 */
package com.melnetix.commons.license.bean.cfg;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

/**
 * 远程授权的配置
 * <p>
 * 通用参数都放在{@link LicenseConfig}中
 */
public class LicenseRemoteConfig extends LicenseConfig implements RemoteConfig {

    /**
     * 远程授权服务器IP(多个以逗号分隔)
     */
    private String licenseIps;

    /**
     * ssl证书方式加密
     */
    private com.melnetix.commons.license.bean.cfg.Ssl ssl;

    /**
     * 客户端SSL配置使用的TrustManager
     */
    private TrustManager[] tm;

    /**
     * 客户端SSL配置使用的KeyManager
     */
    private KeyManager[] km;

    /**
     * 公钥字符串
     */
    private String publicKey;
    /**
     * 公钥Cipher
     */
    private Cipher cipher;
    
    /**
     * Package-private, so it is built only through LicenseRemoteConfig.Builder. A null or empty
     * builder name keeps the "MelneTix" default.
     */
    LicenseRemoteConfig(Builder builder){
    	// Edition and version are copied even when null, whereas the name is copied only when it
    	// is set.
    	setMelnetixEdition(builder.melnetixEdition);
    	if(builder.melneTixName != null && !builder.melneTixName.isEmpty()){
    		setMelneTixName(builder.melneTixName);
    	}
    	setProductVersion(builder.productVersion);
    	
        this.setLicenseIps(builder.licenseIps);
        this.setSsl(builder.ssl);
        // Must run before setLicenseId: it stores the hash-based id first, and the builder's id
        // then overrides it only when non-blank; reversing the two lines would let the hash always
        // win. A builder without publicKey makes this throw NullPointerException.
        this.applyPublicKey(builder.publicKey);
        this.setLicenseId(builder.licenseId);
        this.setCipher(builder.cipher);
        this.setTm(builder.trustManager);
        this.setKm(builder.keyManager);        
    }

    /**
     * 保存公钥,并以公钥的哈希值作为licenseId
     */
    private void applyPublicKey(String key){
        this.publicKey = key;
        // Key "ab" has hashCode 97*31+98 = 3105, giving id "3105"; Math.abs keeps ids non-negative
        // except for a hashCode of Integer.MIN_VALUE, which stays "-2147483648".
        setLicenseId(String.valueOf(Math.abs(key.hashCode())));
    }

    @Override
    public com.melnetix.commons.license.bean.cfg.Ssl getSsl() {
        return ssl;
    }

    public void setSsl(com.melnetix.commons.license.bean.cfg.Ssl ssl) {
        this.ssl = ssl;
    }

    @Override
    public String getLicenseIps() {
        return licenseIps;
    }

    @Override
    public void setLicenseIps(String licenseIps) {
        // Stored as one string, without splitting or checking the entries.
        this.licenseIps = licenseIps;
    }

    @Override
    public Cipher getCipher() {
        return cipher;
    }

    @Override
    public void setCipher(Cipher cipher) {
        this.cipher = cipher;
    }

    /**
     * Joins name, version and edition with "_": "MelneTix", "A", "B" gives "MelneTix_A_B". A null
     * part appears as "null".
     */
    @Override
    public String generatorProductKey(){
        return getMelneTixName()+"_"+getProductVersion()+"_"+getMelnetixEdition();
    }

    @Override
    public String getPublicKey() {
        return publicKey;
    }

    @Override
    public TrustManager[] getTm() {
        // Returns the stored array itself, so changes a caller makes to its elements show up in
        // this config.
        return tm;
    }

    @Override
    public void setTm(TrustManager[] tm) {
        this.tm = tm;
    }

    @Override
    public KeyManager[] getKm() {
        return km;
    }

    @Override
    public void setKm(KeyManager[] km) {
        this.km = km;
    }

    @Override
    public String toString() {
        // Unlike LicenseSubScribeConfig, this leaves out the inherited LicenseConfig fields;
        // arrays print their elements through Arrays.toString, and null arrays print as "null".
        return "LicenseRemoteConfig{" +
                "licenseIps='" + licenseIps + '\'' +
                ", ssl=" + ssl +
                ", tm=" + Arrays.toString(tm) +
                ", km=" + Arrays.toString(km) +
                ", publicKey='" + publicKey + '\'' +
                ", cipher=" + cipher +
                '}';
    }

    /**
     * Fields are package-private and read directly by the constructor; each setter returns this
     * builder for chaining, and anything never set reaches the config as null.
     */
    public static final class Builder{
        String melnetixEdition;
        String melneTixName;
        String productVersion;
        String publicKey;
        String licenseIps;
        com.melnetix.commons.license.bean.cfg.Ssl ssl;
        String licenseId;
        Cipher cipher;
        TrustManager[] trustManager;
        KeyManager[] keyManager;
    
        /**
         * 设置产品版本号
         *
         * @param productVersion 产品版本号
         */
        public Builder productVersion(String productVersion) {
            this.productVersion = productVersion;
            return this;
        }
   
        /**
         * The argument is stored as licenseIps, the comma-separated server list.
         */
        public Builder licenseIps(String licenseUrl) {
            this.licenseIps = licenseUrl;
            return this;
        }
    
        public Builder ssl(com.melnetix.commons.license.bean.cfg.Ssl ssl) {
            this.ssl = ssl;
            return this;
        }
    
        /**
         * Each call builds a new config, but successive builds share the same Ssl, Cipher and
         * manager array objects held by the builder.
         */
        public LicenseRemoteConfig build() {
            return new LicenseRemoteConfig(this);
        }
	
    	public Builder melnetixEdition(String melnetixEdition) {
    		this.melnetixEdition = melnetixEdition;
    		return this;
    	}

    	public Builder melneTixName(String melneTixName) {
    		this.melneTixName = melneTixName;
    		return this;
    	}
	
    	public Builder publicKey(String publicKey){
    		this.publicKey = publicKey;
    		return this;
    	}
	
    	/**
    	 * A null or blank id here leaves the id derived from the public key hash in place.
    	 */
    	public Builder licenseId(String licenseId){
    		this.licenseId = licenseId;
    		return this;
    	}
	
    	public Builder cipher(Cipher cipher){
    		this.cipher = cipher;
    		return this;
    	}
	
    	public Builder trustManager(TrustManager[] trustManager){
    		this.trustManager = trustManager;
    		return this;
    	}
	
    	public Builder keyManager(KeyManager[] keyManager){
    		this.keyManager = keyManager;
    		return this;
    	}
    
    }

    /**
     * This is a separate type from the top-level Ssl used by the ssl field and getSsl; it keeps
     * the same six store settings under the same rules.
     */
    public static class Ssl{
            /**
             * 密钥库key store
             */
            private String keyStore;
            private String keyStorePassword;
            /**
             * Both types start as "JKS", and because the setters skip null or empty input they can
             * never be set back to null.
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
                // Null or empty input is skipped and the old value kept; nothing is trimmed, so "
                // " is stored.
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
}
