/*
 * Extends the license-and-instance-ID carrier with an instance-limit bean, so one serializable
 * object carries both the license identity and its limit data after validation.
 */
package com.melnetix.commons.license.bean;

import com.melnetix.lc.service.instance.limit.in.InstanceLimitBean;

/**
 * license 校验后的传输对象
 *
 */
public class LicenseValidateVo extends LicenseVo{
    private static final long serialVersionUID = 2675300654106089521L;

    /**
     *实例限制Bean
     */
    private InstanceLimitBean limitBean;

    /**
     * Leaves the license, ID and limit bean all null.
     */
    public LicenseValidateVo(){}
    public LicenseValidateVo(InstanceLimitBean limitBean) {
        this.limitBean = limitBean;
    }

    /**
     * Always creates a new empty limit bean, so getLimitBean is non-null on this path.
     */
    public LicenseValidateVo(TongTechLicense license,String instanceId){
        super(license, instanceId);
        this.limitBean = new InstanceLimitBean();
    }

    public LicenseValidateVo(TongTechLicense license, String instanceId, InstanceLimitBean limitBean) {
        super(license, instanceId);
        this.limitBean = limitBean;
    }
    public InstanceLimitBean getLimitBean() {
        return limitBean;
    }
    public void setLimitBean(InstanceLimitBean limitBean) {
        this.limitBean = limitBean;
    }
}
