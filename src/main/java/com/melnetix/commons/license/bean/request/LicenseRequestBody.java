/*
 * Request body that adds an edition, a client id and a product name to the common BaseRequest
 * fields. The nested Builder collects the values in its own fields and copies them onto a fresh
 * instance in build(). The product name starts as "MelneTix", and its setter only accepts
 * non-empty text, so an unset builder name keeps that default.
 */
package com.melnetix.commons.license.bean.request;

import java.io.Serializable;

public class LicenseRequestBody
        extends BaseRequest
        implements Serializable {

    private static final long serialVersionUID = 5963197267999906017L;

    //melnetix 版本
    private String              melnetixEdition;
    // 客户的ID
    private String              clientId;
    // melnetix 名称
    private String              melneTixName = "MelneTix";

    public String getMelnetixEdition() {
        return melnetixEdition;
    }

    public void setMelnetixEdition(String melnetixEdition) {
        this.melnetixEdition = melnetixEdition;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getMelneTixName() {
        return melneTixName;
    }

    /**
     * Null or empty input is ignored, so the name stays "MelneTix" or the last non-empty value set.
     */
    public void setMelneTixName(String melneTixName) {
        // 为空时保留默认名称
        if (melneTixName != null && !melneTixName.isEmpty()) {
            this.melneTixName = melneTixName;
        }
    }

    /**
     * Fluent builder: each method stores its value and returns the same builder, so calls chain in
     * any order, and nothing is checked before build().
     */
    public static final class Builder {
        //版本号
        private String versionNumber;
        //时间戳
        private long timestamp;
        private String sign;


        private String melnetixEdition;
        private String clientId;
        //melnetix 名称
        private String melnetixName;

        private String extendsJSON;
        private String licenseId;

        /**
         * Static entry point; each call gives an independent builder with every reference field
         * null and timestamp 0.
         */
        public static Builder aLicenseRequestBody() {
            return new Builder();
        }


        public Builder versionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
            return this;
        }


        public Builder melnetixEdition(String val) {
            melnetixEdition = val;
            return this;
        }
        public Builder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder sign(String sign) {
            this.sign = sign;
            return this;
        }

        public Builder melnetixName(String val) {
            melnetixName = val;
            return this;
        }

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder licenseId(String licenseId) {
            this.licenseId = licenseId;
            return this;
        }

        public Builder extendsJSON(String extendsJSON) {
            this.extendsJSON = extendsJSON;
            return this;
        }
        /**
         * Creates a new body on every call, so one builder can produce several objects. The
         * timestamp is copied as is, and is 0 when never set. clientVersion is not among this
         * builder's fields, so it stays null unless it is set on the result.
         */
        public LicenseRequestBody build() {
            LicenseRequestBody licenseRequestBody = new LicenseRequestBody();
            licenseRequestBody.setVersionNumber(versionNumber);
            licenseRequestBody.setTimestamp(timestamp);
            licenseRequestBody.setSign(sign);
            licenseRequestBody.setClientId(clientId);
            licenseRequestBody.setMelnetixEdition(melnetixEdition);
            licenseRequestBody.setMelneTixName(melnetixName);
            licenseRequestBody.setLicenseId(licenseId);
            licenseRequestBody.setExtendsJSON(extendsJSON);

            return licenseRequestBody;
        }
    }
}
