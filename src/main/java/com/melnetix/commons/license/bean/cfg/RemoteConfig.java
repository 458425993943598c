package com.melnetix.commons.license.bean.cfg;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

/**
 * Shared view of remote and subscription license settings, implemented by LicenseRemoteConfig and
 * LicenseSubScribeConfig.
 */
public interface RemoteConfig {
    /**
     * Separates entries in licenseIps, so "hostA,hostB" holds two servers.
     */
    String IP_SEPARATOR = ",";

    /**
     * 获取公钥Cipher
     * @return Cipher
     */
    Cipher getCipher();

    /**
     * 设置公钥Cipher
     * @param cipher Cipher
     */
    void setCipher(Cipher cipher);

    /**
     * Both shown implementations derive licenseId from this key's hash unless a non-blank id is
     * given.
     */
    String getPublicKey();

    /**
     * 获取客户端SSL配置使用的TrustManager
     * @return TrustManager[]
     */
    TrustManager[] getTm();
    /**
     * 设置客户端SSL配置使用的TrustManager
     * @param tm TrustManager[] TrustManager
     */
    void setTm(TrustManager[] tm);

    /**
     * 获取客户端SSL配置使用的KeyManager
     * @return KeyManager[] KeyManager[]
     */
    KeyManager[] getKm();

    /**
     * 设置客户端SSL配置使用的KeyManager
     * @param km KeyManager[] KeyManager[]
     */
    void setKm(KeyManager[] km);

    /**
     * 获取远程授权服务器IP(多个以逗号分隔)
     * @return String
     */
    String getLicenseIps();
    /**
     * 设置远程授权服务器IP(多个以逗号分隔)
     * @param ips 远程授权服务器IP(多个以逗号分隔)
     */
    void setLicenseIps(String ips);


    /**
     * In the shown implementations this is name, version and edition joined by "_".
     */
    String generatorProductKey();
    /**
     * 获取TongID.
     * @return TongID
     */
    String getLicenseId();

    /**
     * 设置licenseId
     */
    void setLicenseId(String licenseId);

    /**
     * 获取产品版本号
     * @return 产品版本号
     */
    String getProductVersion();

    /**
     * 设置产品版本号
     * @param productVersion 产品版本号
     */
    void setProductVersion(String productVersion);


    /**
     * 获取TongWeb版本标识描述
     * @return TongWeb标识描述
     */
    String getMelnetixEdition();

    /**
     * 设置TongWeb版本标识描述
     * @param melnetixEdition TongWeb版本标识描述
     */
    void setMelnetixEdition(String melnetixEdition);

    /**
     * 获取产品名称
     * @return 产品名称
     */
    String getMelneTixName();
    /**
     * 设置产品名称
     * @param melneTixName 产品名称
     */
    void setMelneTixName(String melneTixName);

    /**
     * Null when the builder was given no Ssl.
     */
    Ssl getSsl();

}
