package com.melnetix.commons.license.bean.cfg;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

/**
 * Fields are package-private and read directly by the LicenseRemoteConfig constructor. Ssl, Cipher
 * and the manager arrays are handed over by reference, not copied.
 */
public final class LicenseRemoteConfig$Builder{
    String melnetixEdition;
    String melneTixName;
    String productVersion;
    String publicKey;
    String licenseIps;
    Ssl ssl;
    String licenseId;
    Cipher cipher;
    TrustManager[] trustManager;
    KeyManager[] keyManager;
    
    /**
     * 设置产品版本号
     *
     * @param productVersion 产品版本号
     */
    public LicenseRemoteConfig$Builder productVersion(String productVersion) {
        this.productVersion = productVersion;
        return this;
    }
   
    /**
     * Stored as licenseIps, whose entries are separated by RemoteConfig.IP_SEPARATOR.
     */
    public LicenseRemoteConfig$Builder licenseIps(String licenseUrl) {
        this.licenseIps = licenseUrl;
        return this;
    }
    
    public LicenseRemoteConfig$Builder ssl(Ssl ssl) {
        this.ssl = ssl;
        return this;
    }
    
    /**
     * publicKey must be set first. The constructor hashes it and throws NullPointerException on
     * null.
     */
    public LicenseRemoteConfig build() {
        return new LicenseRemoteConfig(this);
    }
	
	public LicenseRemoteConfig$Builder melnetixEdition(String melnetixEdition) {
		this.melnetixEdition = melnetixEdition;
		return this;
	}

	public LicenseRemoteConfig$Builder melneTixName(String melneTixName) {
		this.melneTixName = melneTixName;
		return this;
	}
	
	public LicenseRemoteConfig$Builder publicKey(String publicKey){
		this.publicKey = publicKey;
		return this;
	}
	
	/**
	 * A null or blank id here leaves the id derived from the public key hash.
	 */
	public LicenseRemoteConfig$Builder licenseId(String licenseId){
		this.licenseId = licenseId;
		return this;
	}
	
	public LicenseRemoteConfig$Builder cipher(Cipher cipher){
		this.cipher = cipher;
		return this;
	}
	
	public LicenseRemoteConfig$Builder trustManager(TrustManager[] trustManager){
		this.trustManager = trustManager;
		return this;
	}
	
	public LicenseRemoteConfig$Builder keyManager(KeyManager[] keyManager){
		this.keyManager = keyManager;
		return this;
	}
    
}
