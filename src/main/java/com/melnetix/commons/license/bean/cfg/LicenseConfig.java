/*
 * Holds the settings shared by the license configurations: product version, edition, product name
 * (starting as "MelneTix"), license id and a free-form extension JSON string. Constructors fill
 * growing subsets of these fields by direct assignment. The copy constructor takes all five fields
 * from another config, while setConfig copies only version, edition and name. Only the license id
 * setter filters its input: it drops null or blank ids, so an earlier id stays. The class is
 * Serializable, and subclasses add their own fields and fill the inherited ones through these
 * setters.
 */
package com.melnetix.commons.license.bean.cfg;

import java.io.Serializable;

/**
 * TongWeb配置
 * <p>
 *  默认tongWebName值为:"MelneTix"
 */
public class LicenseConfig implements Serializable{
    /**
     * 产品版本号
     */
    private String productVersion;

    /**
     * 版本标识描述
     */
    private String melnetixEdition;

    /**
     * 产品名称,默认:MelneTix
     */
    private String melneTixName = "MelneTix";

    /**
     * Assigned directly by the five-argument and copy constructors, so null or blank can end up
     * here even though setLicenseId would refuse them.
     */
    private String licenseId;

    /**
     * 特别扩展字段,JSON格式:{"key1":"value1","key2":"value2"}
     *
     */
    private String extJson;

    /**
     * Leaves every field null except melneTixName, which keeps its "MelneTix" initializer.
     */
    public LicenseConfig(){}
    public LicenseConfig(String productVersion){
        this.productVersion = productVersion;
    }
    public LicenseConfig(String productVersion,String melnetixEdition){
        this.productVersion = productVersion;
        this.melnetixEdition = melnetixEdition;
    }
    /**
     * Assigns melneTixName directly, so passing null replaces the "MelneTix" default with null.
     */
    public LicenseConfig(String productVersion,String melnetixEdition,String melneTixName){
        this.productVersion = productVersion;
        this.melnetixEdition = melnetixEdition;
        this.melneTixName = melneTixName;
    }

    public LicenseConfig(String productVersion, String melnetixEdition, String melneTixName, String extJson){
        this.productVersion = productVersion;
        this.melnetixEdition = melnetixEdition;
        this.melneTixName = melneTixName;
        this.extJson = extJson;
    }
    public LicenseConfig(String productVersion, String melnetixEdition, String melneTixName, String licenseId, String extJson){
        this.productVersion = productVersion;
        this.melnetixEdition = melnetixEdition;
        this.melneTixName = melneTixName;
        this.licenseId = licenseId;
        this.extJson = extJson;
    }

    /**
     * Reads all five fields through the getters; a null config throws NullPointerException at the
     * first call.
     */
    public LicenseConfig(LicenseConfig config){
        this.productVersion = config.getProductVersion();
        this.melnetixEdition = config.getMelnetixEdition();
        this.melneTixName = config.getMelneTixName();
        this.extJson = config.getExtJson();
        this.licenseId = config.getLicenseId();
    }

    /**
     * Unlike the copy constructor, this leaves licenseId and extJson of this object as they were;
     * only version, edition and name are overwritten, nulls included.
     */
    public void setConfig(LicenseConfig config){
        this.productVersion = config.getProductVersion();
        this.melnetixEdition = config.getMelnetixEdition();
        this.melneTixName = config.getMelneTixName();
    }

    /**
     * 获取产品版本号
     *
     * @return 产品版本号
     */
    public String getProductVersion() {
        return productVersion;
    }

    /**
     * 设置产品版本号
     *
     * @param productVersion 产品版本号
     */
    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    /**
     * 获取TongWeb版本标识描述
     *
     * @return TongWeb标识描述
     */
    public String getMelnetixEdition() {
        return melnetixEdition;
    }

    /**
     * 设置TongWeb版本标识描述
     *
     * @param melnetixEdition TongWeb版本标识描述
     */
    public void setMelnetixEdition(String melnetixEdition) {
        this.melnetixEdition = melnetixEdition;
    }

    /**
     * 获取产品名称
     *
     * @return 产品名称
     */
    public String getMelneTixName() {
        return melneTixName;
    }

    /**
     * 设置产品名称
     *
     * @param melneTixName 产品名称
     */
    public void setMelneTixName(String melneTixName) {
       this.melneTixName = melneTixName;
    }

    /**
     * 获取 特别扩展字段
     *
     * @return 扩展字段
     */
    public String getExtJson() {
        return extJson;
    }

    /**
     * 设置 特别扩展字段
     *
     * @param extJson 扩展字段
     */
    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    /**
     * 获取TongID.
     *
     * @return TongID
     */
    public String getLicenseId() {
        return licenseId;
    }


    /**
     * 设置licenseId,为空或空白时忽略,保留原值
     */
    public void setLicenseId(String licenseId) {
        // Because of trim(), "  " counts as blank too, so once an id is set it cannot be cleared
        // to null or blank through this setter.
        if(licenseId == null || licenseId.trim().length() == 0){
            return ;
        }
        this.licenseId = licenseId;
    }


    @Override
    public String toString() {
        // Null fields print as 'null', e.g. productVersion='null'.
        return "LicenseConfig{" +
                "productVersion='" + productVersion + '\'' +
                ", melnetixEdition='" + melnetixEdition + '\'' +
                ", melneTixName='" + melneTixName + '\'' +
                ", licenseId='" + licenseId + '\'' +
                ", extJson='" + extJson + '\'' +
                '}';
    }

}
