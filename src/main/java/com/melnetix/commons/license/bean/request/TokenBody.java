/*
 * Request body describing one host for token requests: MAC address, hostname, core version, IP,
 * edition and product name, on top of the common BaseRequest fields. The nested Builder's build()
 * copies every collected value, clientVersion included, onto a fresh instance through the setters.
 * The product name defaults to "MelneTix" and is only overwritten by non-empty text, so an unset
 * or empty builder name leaves the default.
 */
package com.melnetix.commons.license.bean.request;

import java.io.Serializable;

public class TokenBody
        extends BaseRequest
        implements Serializable {

    private static final long serialVersionUID = 5963197337999906017L;
    //melnetix mac地址
    private String              mac;
    //melnetix hostname
    private String              hostname;
    //melnetix core版本
    private String              core;
    //melnetix ip
    private String              ip;
    //melnetix 版本
    private String              melnetixEdition;

    //tongweb项目名称，默认为TongWeb
    private String              melneTixName="MelneTix";


    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getCore() {
        return core;
    }

    public void setCore(String core) {
        this.core = core;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMelnetixEdition() {
        return melnetixEdition;
    }

    public void setMelnetixEdition(String melnetixEdition) {
        this.melnetixEdition = melnetixEdition;
    }

    public String getMelneTixName() {
        return melneTixName;
    }

    /**
     * Null or empty input is ignored, so the default "MelneTix" or the last non-empty name is kept.
     */
    public void setMelneTixName(String melneTixName) {
        // 为空时保留默认名称
        if(melneTixName != null && !melneTixName.isEmpty()){
            this.melneTixName = melneTixName;
        }
    }

    /**
     * Fluent builder: each method stores one value and returns this builder, so calls chain in any
     * order. A later call for the same field overwrites the earlier one, and no value is checked
     * before build().
     */
    public static final class Builder {

        /**
         * Host identity values, copied unchanged into the body and null when never set.
         */
        private String mac;
        private String hostname;
        private String core;
        private String ip;

        //版本号
        private String versionNumber;
        //时间戳
        private long timestamp;
        private String sign;

        //melnetix 版本
        private String melnetixEdition;
        //melnetix 名称
        private String melnetixName;

        private String extendsJSON;
        private String licenseId;

        /**
         * Unlike the LicenseRequestBody builder, this one carries the base class's clientVersion
         * through to build().
         */
        private String clientVersion;

        /**
         * Static entry point returning a new builder with every reference field null and timestamp
         * 0.
         */
        public static Builder aTokenBody() {
            return new Builder();
        }

        public Builder mac(String mac) {
            this.mac = mac;
            return this;
        }

        public Builder hostname(String hostname) {
            this.hostname = hostname;
            return this;
        }

        public Builder core(String core) {
            this.core = core;
            return this;
        }

        public Builder ip(String ip) {
            this.ip = ip;
            return this;
        }


        public Builder versionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
            return this;
        }

        public Builder melnetixEdition(String val) {
            melnetixEdition = val;
            return this;
        }


        public Builder melnetixName(String val) {
            melnetixName = val;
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


        public Builder extendsJSON(String extendsJSON) {
            this.extendsJSON = extendsJSON;
            return this;
        }
        public Builder licenseId(String licenseId) {
            this.licenseId = licenseId;
            return this;
        }


        public Builder clientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }

        /**
         * Allocates a new TokenBody on each call, so the builder can be reused and later changes
         * to it do not affect bodies already built. Only the name goes through a filtering setter;
         * all other values, nulls included, are stored as given, and an unset timestamp becomes 0.
         */
        public TokenBody build() {
            TokenBody tokenBody = new TokenBody();
            tokenBody.setMac(mac);
            tokenBody.setHostname(hostname);
            tokenBody.setCore(core);
            tokenBody.setIp(ip);
            tokenBody.setVersionNumber(versionNumber);
            tokenBody.setMelnetixEdition(melnetixEdition);

            // A null or empty melnetixName leaves the default name in place.
            tokenBody.setMelneTixName(melnetixName);
            tokenBody.setTimestamp(timestamp);
            tokenBody.setSign(sign);
            tokenBody.setLicenseId(licenseId);
            tokenBody.setClientVersion(clientVersion);
            tokenBody.setExtendsJSON(extendsJSON);

            return tokenBody;
        }
    }
}
