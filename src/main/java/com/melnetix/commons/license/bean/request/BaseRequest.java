/*
 * Serializable carrier for the fields shared by the license request bodies: a version number, a
 * timestamp, a signature, a license id, a client version and an extra JSON string. Subclasses such
 * as LicenseRequestBody and TokenBody add their own fields, and their builders fill these through
 * the plain setters below.
 */
package com.melnetix.commons.license.bean.request;

import java.io.Serializable;

public class BaseRequest implements Serializable {
    private static final long serialVersionUID = 5963197267999906017L;
    //版本号
    private String versionNumber;
    //时间戳
    private long timestamp;
    //签名
    private String sign;
    //license id
    private String licenseId;
    //客户端版本号
    private String clientVersion;
    /**
     * Held as raw text; nothing in this class parses or checks it.
     */
    private String extendsJSON;


    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getExtendsJSON() {
        return extendsJSON;
    }

    public void setExtendsJSON(String extendsJSON) {
        this.extendsJSON = extendsJSON;
    }

}
