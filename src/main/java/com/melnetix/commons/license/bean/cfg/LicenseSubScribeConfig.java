/*
 * Configures subscription licenses. It carries the same remote settings as LicenseRemoteConfig
 * (server IPs, top-level Ssl, manager arrays, public key, Cipher), plus a license file path, its
 * content and a day count kept as maxUnValidateDays. Instances come either from Builder.build(),
 * which calls the private constructor, or from the copy constructor. Both apply values through the
 * setters in the same order, so the public key's hash becomes the license id before any explicit
 * non-blank id replaces it. The copy path also carries extJson, which the builder cannot set, and
 * toString prefixes the inherited LicenseConfig output.
 */
package com.melnetix.commons.license.bean.cfg;

import com.melnetix.commons.utils.StringUtils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

/**
 * 订阅证书的配置
 * <p>
 * 通用参数都放在{@link LicenseConfig}中
 */
public class LicenseSubScribeConfig extends LicenseConfig implements RemoteConfig {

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
     * License文件路径
     */
    private String filePath;


    /**
     * 文件内容
     */
    private String fileContent;
    
    /**
     * A plain int with no range check: it is 0 when the builder never sets it, and negative values
     * are kept as given.
     */
    private int maxUnValidateDays;

    /**
     * Private, so instances come only from Builder.build() or the copy constructor. The name is
     * applied only when it is non-empty, so the "MelneTix" default stays otherwise.
     */
    private LicenseSubScribeConfig(Builder builder){
    	setMelnetixEdition(builder.melnetixEdition);
    	// StringUtils.isNotEmpty decides whether the name is applied; when it returns false the
    	// "MelneTix" default stays.
    	if(StringUtils.isNotEmpty(builder.melneTixName)){
    		setMelneTixName(builder.melneTixName);
    	}
    	setProductVersion(builder.productVersion);
    	
        this.setLicenseIps(builder.licenseIps);
        this.setSsl(builder.ssl);
        // Runs before setLicenseId so that the builder's id, when non-blank, replaces the
        // hash-based one; a builder without publicKey throws NullPointerException here.
        this.applyPublicKey(builder.publicKey);
        this.setLicenseId(builder.licenseId);
        this.setCipher(builder.cipher);
        this.setTm(builder.trustManager);
        this.setKm(builder.keyManager);

        // The file path and content are stored as given; neither is read or checked here.
        this.setFilePath(builder.filePath);
        this.setFileContent(builder.fileContent);
        this.setMaxUnValidateDays(builder.maxUnValidateDays);
    }

    /**
     * Goes through the same setters as the builder path, so the source must have a non-null public
     * key. extJson is copied too. Ssl, Cipher and the manager arrays are shared with the source.
     */
    public LicenseSubScribeConfig(LicenseSubScribeConfig config){
    	setMelnetixEdition(config.getMelnetixEdition());
    	if(StringUtils.isNotEmpty(config.getMelneTixName())){
    		setMelneTixName(config.getMelneTixName());
    	}
    	setProductVersion(config.getProductVersion());
    	
        this.setLicenseIps(config.getLicenseIps());
        this.setSsl(config.getSsl());
        // Recomputes the same hash id from the source key, and the next line reapplies the
        // source's id. For example, a source with key "ab" and no explicit id has id "3105", and
        // the copy ends with "3105" too.
        this.applyPublicKey(config.getPublicKey());
        this.setLicenseId(config.getLicenseId());
        this.setCipher(config.getCipher());
        this.setTm(config.getTm());
        this.setKm(config.getKm());

        this.setFilePath(config.getFilePath());
        this.setFileContent(config.getFileContent());
        this.setMaxUnValidateDays(config.getMaxUnValidateDays());
        // Only the copy path sets extJson; a builder-made config always starts with extJson null.
        this.setExtJson(config.getExtJson());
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

    @Override
    public String generatorProductKey(){
        // Name "MelneTix", version "A" and edition "B" give "MelneTix_A_B"; null parts become
        // "null".
        return getMelneTixName()+"_"+getProductVersion()+"_"+getMelnetixEdition();
    }

    @Override
    public String getPublicKey() {
        return publicKey;
    }

    @Override
    public TrustManager[] getTm() {
        // Returns the stored array, not a copy, and the copy constructor passes the same array on,
        // so both configs see changes to its elements.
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

    /**
     * 保存公钥,并以公钥的哈希值作为licenseId
     */
    private void applyPublicKey(String key){
        this.publicKey = key;
        // Takes Math.abs of the hash: key "a" (hashCode 97) gives id "97", while a hashCode of
        // Integer.MIN_VALUE stays negative.
        setLicenseId(String.valueOf(Math.abs(key.hashCode())));
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }
    
    
    
    public int getMaxUnValidateDays() {
		return maxUnValidateDays;
	}

	public void setMaxUnValidateDays(int maxUnValidateDays) {
		this.maxUnValidateDays = maxUnValidateDays;
	}

	@Override
    public String toString() {
        // The LicenseConfig{...} text is followed directly by LicenseSubScribeConfig{...} with no
        // separator; fileContent is printed in full and the day count in quotes, e.g.
        // maxUnValidateDays='30'.
        return super.toString()+ "LicenseSubScribeConfig{" +
                "licenseIps='" + licenseIps + '\'' +
                ", ssl=" + ssl +
                ", tm=" + Arrays.toString(tm) +
                ", km=" + Arrays.toString(km) +
                ", publicKey='" + publicKey + '\'' +
                ", cipher=" + cipher +
                ", filePath='" + filePath + '\'' +
                ", fileContent='" + fileContent + '\'' +
                ", maxUnValidateDays='" + maxUnValidateDays + '\'' +
                '}';
    }
    

    /**
     * Holds values until build(); setters return this builder, unset references stay null and
     * maxUnValidateDays stays 0.
     */
    public static final class Builder{
        String melnetixEdition;
        String melneTixName;
        String productVersion;// 产品版本号
        String publicKey;// 公钥
        String licenseIps;
        Ssl ssl;
        String licenseId;
        Cipher cipher;
        TrustManager[] trustManager;
        KeyManager[] keyManager;
        
        String filePath;
        String fileContent;
        int maxUnValidateDays;
        

        /**
         * 设置产品版本号
         *
         * @param productVersion 产品版本号
         */
        public Builder productVersion(String productVersion) {
            this.productVersion = productVersion;
            return this;
        }

        public Builder licenseIps(String licenseUrl) {
            this.licenseIps = licenseUrl;
            return this;
        }

        public Builder ssl(Ssl ssl) {
            this.ssl = ssl;
            return this;
        }

        /**
         * Each call creates a new config that shares the builder's Ssl, Cipher and array objects.
         */
        public LicenseSubScribeConfig build() {
            return new LicenseSubScribeConfig(this);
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
    	 * A null or blank id keeps the id derived from the public key.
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

        /**
         * 设置证书路径
         *
         * @param filePath 设置证书路径
         */
        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        /**
         * 证书内容
         *
         * @param fileContent 证书内容
         */
        public Builder fileContent(String fileContent) {
            this.fileContent = fileContent;
            return this;
        }

        /**
         * 验证失败最大天数
         *
         * @param maxUnValidateDays 验证失败最大天数
         */
        public Builder maxUnValidateDays(int maxUnValidateDays) {
            // No range check is made here or in the config setter.
            this.maxUnValidateDays = maxUnValidateDays;
            return this;
        }
    }
}
