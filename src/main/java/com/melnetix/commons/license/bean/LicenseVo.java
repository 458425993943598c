/*
 * Serializable pair of a license and an instance ID. When no ID is supplied, the license's own
 * hash code, as a decimal string, becomes the ID, so equal licenses get the same fallback ID.
 */
package com.melnetix.commons.license.bean;

import com.melnetix.commons.utils.StringUtils;

import java.io.Serializable;

/**
 * license承载对象
 *
 */
public class LicenseVo implements Serializable{
    private static final long serialVersionUID = -2991760500758289834L;
	
    /**授权信息*/
    private TongTechLicense TongTechLicense;
    /**实例ID*/
    private String id;

    public LicenseVo(){

    }
    public LicenseVo(TongTechLicense license, String id){
        this.TongTechLicense = license;
        if (StringUtils.isEmpty(id)){
            // The license must be non-null here, or hashCode throws a NullPointerException.
            // Example: a license whose hashCode is 48213 gets the ID "48213".
            this.setId(String.valueOf(license.hashCode()));
        } else {
            this.setId(id);
        }
    }

    public String getId() {
        return this.id;
    }
    public void setId(String id) {
        this.id = id;
    }
    /**
     * The accessor names differ from the field name, but they read and write the same field.
     */
    public TongTechLicense getMelneTixLicense() {
        return this.TongTechLicense;
    }
    public void setMelneTixLicense(TongTechLicense license) {
        this.TongTechLicense = license;
    }
}
