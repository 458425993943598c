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
    private Ssl ssl;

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
     * Package-private, so it is built only through LicenseRemoteConfig$Builder. A null or empty
     * builder name keeps the "MelneTix" default.
     */
    LicenseRemoteConfig(LicenseRemoteConfig$Builder builder){
    	setMelnetixEdition(builder.melnetixEdition);
    	if(builder.melneTixName != null && !builder.melneTixName.isEmpty()){
    		setMelneTixName(builder.melneTixName);
    	}
    	setProductVersion(builder.productVersion);
    	
        this.setLicenseIps(builder.licenseIps);
        this.setSsl(builder.ssl);
        // Throws NullPointerException when the builder has no public key, because applyPublicKey
        // hashes it.
        this.applyPublicKey(builder.publicKey);
        // Must follow applyPublicKey. A non-blank builder licenseId replaces the hash-derived id;
        // a null or blank one is ignored and the hash id stays.
        this.setLicenseId(builder.licenseId);
        this.setCipher(builder.cipher);
        this.setTm(builder.trustManager);
        this.setKm(builder.keyManager);        
    }

    /**
     * 保存公钥,并以公钥的哈希值作为licenseId
     */
    private void applyPublicKey(String key){
        // The key must be non-null. For key "abc" the hashCode is 96354, so licenseId becomes
        // "96354".
        this.publicKey = key;
        setLicenseId(String.valueOf(Math.abs(key.hashCode())));
    }

    @Override
    public Ssl getSsl() {
        return ssl;
    }

    public void setSsl(Ssl ssl) {
        this.ssl = ssl;
    }

    @Override
    public String getLicenseIps() {
        return licenseIps;
    }

    @Override
    public void setLicenseIps(String licenseIps) {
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
        return "LicenseRemoteConfig{" +
                "licenseIps='" + licenseIps + '\'' +
                ", ssl=" + ssl +
                ", tm=" + Arrays.toString(tm) +
                ", km=" + Arrays.toString(km) +
                ", publicKey='" + publicKey + '\'' +
                ", cipher=" + cipher +
                '}';
    }
}
