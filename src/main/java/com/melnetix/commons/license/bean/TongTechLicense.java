/*
 * Serializable value object holding the terms of one license: customer and project identifiers,
 * creation and end dates, product name, version and edition, edition flags, machine binding values
 * (IP, MAC address, hardware ID, CPU count), one extension name/value pair and license server
 * details. Dates and the maximum instance count are stored as text, and "-1" in endDate or
 * maxNumber means no limit. isUnlimited and isLimitMaxNumber derive answers from those strings.
 * equals and hashCode cover the same fields, and both leave out the MAC address, so licenses that
 * differ only in MAC address are equal.
 */
package com.melnetix.commons.license.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * 授权对象
 *
 */
public class TongTechLicense implements Serializable {
    /**
     * Fixes the serialized form's identity; changing it makes previously serialized instances fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -1235205851591221012L;

    /**
     * 授权文件名
     */
    private static final String LICENSE_NAME = "license.dat";

    /**
     * 客户名
     */
    private String customerName = null;
    /**
     * 项目名字
     */
    private String projectName = null;
    /**
     * 项目ID
     */
    private String projectId = null;
    /**
     * 合同ID
     */
    private String bargainId = null;
    /**
     * 授权类型,格式例如：正式授权/试用授权
     */
    private String licenseType = null;

    /**
     * 授权生成日期
     */
    private String createDate = null;
    /**
     * 授权有效期截至日期
     */
    private String endDate = null;
    /**
     * 产品名称
     */
    private String melneTixName = null;
    /**
     * 产品版本
     */
    private String melneTixVersion = "0.0";

    /**
     * 最大实例数
     */
    private String maxNumber;

    /**
     * 授权是否正式版
     */
    private boolean isPublishingVersion = false;
    /**
     * 授权是否临时版
     */
    private boolean isProvisionalVersion = false;
    /**
     * 授权是否试用版
     */
    private boolean isTrialVersion = false;
    /**
     * 内部使用版
     */
    private boolean isInternalUsedEdition = false;

    /**
     * 是否无限制
     */
    private boolean isUnlimited = false;
    /**
     * 产品版本+类型
     */
    private String melneTixEdition = null;
    /**
     * 是否是企业版
     */
    private boolean isEnterpriseEdition = false;

    /**
     * IP白名单
     */
    private String ipAddress = null;

    /**
     * MAC地址白名单
     */
    private String MAC_ADDRESS = null;

    /**
     * 硬件ID
     */
    private String hardwareId = null;
    
    /**
     * CPU 数量
     */
    private String cpuCount = null;

    /**
     * Free-form extension property name, paired with the value below. Both stay null until set,
     * and both take part in equals, hashCode and toString.
     */
    private String externPropertiesName = null;

    private String externPropertiesValue = null;

    /**
     * 测试允许的线程数
     */
    private final Integer testAllowedThreads = 5;

    /**
     * license服务
     */
    private String licenseServer;

    /**
     * license服务版本号
     */
    private String licenseServerVersion;


    public final String getMelneTixName() {
        return melneTixName;
    }

    public final String getMelneTixEdition() {
        return melneTixEdition;
    }

    public final void setMelneTixEdition(String melneTixEdition) {
        this.melneTixEdition = melneTixEdition;
    }

    public void setCustomerName(String consumerName) {
        this.customerName = consumerName;
    }

    public void setProjectName(String projectNameValue) {
        this.projectName = projectNameValue;
    }

    public void setProjectId(String projectIdValue) {
        this.projectId = projectIdValue;
    }

    public void setBargainId(String bargainId) {
        this.bargainId = bargainId;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setMelneTixName(String melneTixName) {
        this.melneTixName = melneTixName;
    }

    /**
     * Overwrites the "0.0" default; passing null makes getMelneTixVersion return null.
     */
    public void setMelneTixVersion(String melneTixVersion) {
        this.melneTixVersion = melneTixVersion;
    }

    public void setMaxNumber(String maxNumber) {
        this.maxNumber = maxNumber;
    }

    public void setPublishingVersion(boolean publishingVersion) {
        isPublishingVersion = publishingVersion;
    }

    public void setProvisionalVersion(boolean provisionalVersion) {
        isProvisionalVersion = provisionalVersion;
    }

    public void setTrialVersion(boolean trialVersion) {
        isTrialVersion = trialVersion;
    }

    public void setInternalUsedEdition(boolean isInternalUsedEdition) {
        this.isInternalUsedEdition = isInternalUsedEdition;
    }

    /**
     * These getters return the stored flags unchanged. Unlike isUnlimited, getUnlimited does not
     * look at endDate.
     */
    public boolean getPublishingVersion() {
        return isPublishingVersion;
    }

    public boolean getProvisionalVersion() {
        return isProvisionalVersion;
    }

    public boolean getTrialVersion() {
        return isTrialVersion;
    }

    public boolean getInternalUsedEdition() {
        return isInternalUsedEdition;
    }

    /**
     * A false set here can be undone: a later isUnlimited call sets the flag back to true when
     * endDate is "-1".
     */
    public void setUnlimited(boolean unlimited) {
        isUnlimited = unlimited;
    }

    public boolean getUnlimited() {
        return isUnlimited;
    }

    public void setEnterpriseEdition(boolean isEnterpriseEdition) {
        this.isEnterpriseEdition = isEnterpriseEdition;
    }

    public boolean getEnterpriseEdition() {
        return isEnterpriseEdition;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public void setCpuCount(String cpuCount) {
        this.cpuCount = cpuCount;
    }

    public void setExternPropertiesName(String externPropertiesName) {
        this.externPropertiesName = externPropertiesName;
    }

    public void setExternPropertiesValue(String externPropertiesValue) {
        this.externPropertiesValue = externPropertiesValue;
    }

    /**
     * Reads the same field as getMAC_ADDRESS, so both accessor pairs stay in step.
     */
    public String getMacAddress() {
        return MAC_ADDRESS;
    }

    public void setMacAddress(String macAddress) {
        this.MAC_ADDRESS = macAddress;
    }

    /**
     * Lists every instance field, the MAC address and the fixed thread count included, with string
     * values wrapped in single quotes and nulls printed as null.
     */
    @Override
    public String toString() {
        return "TongTechLicense{" +
                "customerName='" + customerName + '\'' +
                ", projectName='" + projectName + '\'' +
                ", projectId='" + projectId + '\'' +
                ", bargainId='" + bargainId + '\'' +
                ", licenseType='" + licenseType + '\'' +
                ", createDate='" + createDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", melneTixName='" + melneTixName + '\'' +
                ", melneTixVersion='" + melneTixVersion + '\'' +
                ", maxNumber='" + maxNumber + '\'' +
                ", isPublishingVersion=" + isPublishingVersion +
                ", isProvisionalVersion=" + isProvisionalVersion +
                ", isTrialVersion=" + isTrialVersion +
                ", isInternalUsedEdition=" + isInternalUsedEdition +
                ", isUnlimited=" + isUnlimited +
                ", melneTixEdition='" + melneTixEdition + '\'' +
                ", isEnterpriseEdition=" + isEnterpriseEdition +
                ", ipAddress='" + ipAddress + '\'' +
                ", MAC_ADDRESS='" + MAC_ADDRESS + '\'' +
                ", hardwareId='" + hardwareId + '\'' +
                ", cpuCount='" + cpuCount + '\'' +
                ", externPropertiesName='" + externPropertiesName + '\'' +
                ", externPropertiesValue='" + externPropertiesValue + '\'' +
                ", testAllowedThreads=" + testAllowedThreads +
                ", licenseServer='" + licenseServer + '\'' +
                ", licenseServerVersion='" + licenseServerVersion + '\'' +
                '}';
    }

    /**
     * This check has a side effect. When endDate is "-1", the flag is set to true and stays true
     * even if endDate changes later. Because the flag feeds equals and hashCode, calling this can
     * change an instance's hash code. Example: endDate "-1" with the flag false returns true, and
     * getUnlimited returns true afterwards.
     */
    public boolean isUnlimited() {
        // 当endDate为“-1”字符串时，不过期
        if ("-1".equals(endDate)) {
            isUnlimited = true;
        }
        return isUnlimited;
    }

    public boolean isLimitMaxNumber() {
        // A cap applies only when the value is non-null, non-empty and not "-1". Examples: "10"
        // gives true; null, "" or "-1" give false. The text is not parsed as a number, so "abc"
        // also gives true.
        if (getMaxNumber() != null && getMaxNumber().length() != 0 && !"-1".equals(getMaxNumber())) {
            return true;
        }
        return false;
    }

    /**
     * Returns "0.0" until setMelneTixVersion is called, rather than null like the other text
     * fields.
     */
    public final String getMelneTixVersion() {
        return melneTixVersion;
    }

    public final String getCustomerName() {
        return customerName;
    }

    public final String getProjectName() {
        return projectName;
    }

    public final String getCreateDate() {
        return createDate;
    }

    public final String getEndDate() {
        return endDate;
    }

    public final String getIpAddress() {
        return ipAddress;
    }

    /**
     * Always 5, because the field is final and initialised inline. Since it is compared in equals,
     * it never makes two instances differ.
     */
    public final Integer getTestAllowedThreads() {
        return testAllowedThreads;
    }

    public String getMaxNumber() {
        return maxNumber;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getBargainId() {
        return bargainId;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public String getCpuCount() {
        return cpuCount;
    }

    public String getExternPropertiesName() {
        return externPropertiesName;
    }

    public String getExternPropertiesValue() {
        return externPropertiesValue;
    }

    public String getLicenseServer() {
        return licenseServer;
    }

    public void setLicenseServer(String licenseServer) {
        this.licenseServer = licenseServer;
    }

    public String getLicenseServerVersion() {
        return licenseServerVersion;
    }

    public void setLicenseServerVersion(String licenseServerVersion) {
        this.licenseServerVersion = licenseServerVersion;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a plain
     * TongTechLicense. Flags are compared with ==, and strings are compared null-safely with
     * Objects.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TongTechLicense that = (TongTechLicense) o;

        return   isPublishingVersion == that.isPublishingVersion &&
                isProvisionalVersion == that.isProvisionalVersion &&
                isTrialVersion == that.isTrialVersion &&
                isInternalUsedEdition == that.isInternalUsedEdition &&
                isUnlimited == that.isUnlimited &&
                isEnterpriseEdition == that.isEnterpriseEdition &&
                Objects.equals(customerName, that.customerName) &&
                Objects.equals(projectName, that.projectName) &&
                Objects.equals(projectId, that.projectId) &&
                Objects.equals(bargainId, that.bargainId) &&
                Objects.equals(licenseType, that.licenseType) &&
                Objects.equals(createDate, that.createDate) &&
                Objects.equals(endDate, that.endDate) &&
                Objects.equals(melneTixName, that.melneTixName) &&
                Objects.equals(melneTixVersion, that.melneTixVersion) &&
                Objects.equals(maxNumber, that.maxNumber) &&
                Objects.equals(melneTixEdition, that.melneTixEdition) &&
                Objects.equals(ipAddress, that.ipAddress) &&
                Objects.equals(hardwareId, that.hardwareId) &&
                Objects.equals(cpuCount, that.cpuCount) &&
                Objects.equals(externPropertiesName, that.externPropertiesName) &&
                Objects.equals(externPropertiesValue, that.externPropertiesValue) &&
				Objects.equals(testAllowedThreads, that.testAllowedThreads) &&
				Objects.equals(licenseServer, that.licenseServer) &&
                Objects.equals(licenseServerVersion, that.licenseServerVersion);
    }

    @Override
    public int hashCode() {

        // Hashes the same fields that equals compares, MAC address excluded, which keeps the two
        // consistent. Math.abs makes the result non-negative except for Integer.MIN_VALUE, which
        // it returns unchanged. LicenseVo uses this value as its default instance ID.
        return Math.abs(Objects.hash(
                customerName,
                projectName,
                projectId,
                bargainId,
                licenseType,
                createDate,
                endDate,
                melneTixName,
                melneTixVersion,
                maxNumber,
                isPublishingVersion,
                isProvisionalVersion,
                isTrialVersion,
                isInternalUsedEdition,
                isUnlimited,
                melneTixEdition,
                isEnterpriseEdition,
                ipAddress,
                hardwareId,
                cpuCount,
                externPropertiesName,
                externPropertiesValue,
                testAllowedThreads,
                licenseServer,
                licenseServerVersion));
    }

    /**
     * A second accessor pair for the MAC field, equivalent to getMacAddress and setMacAddress.
     */
    public String getMAC_ADDRESS() {
        return MAC_ADDRESS;
    }

    public void setMAC_ADDRESS(String MAC_ADDRESS) {
        this.MAC_ADDRESS = MAC_ADDRESS;
    }
}
