/*
 * Lists the license server requests, each pairing a path that starts with a slash with a short
 * Chinese label, and getPath and getDescription return these values unchanged.
 */
package com.melnetix.commons.license.remote;

public enum LicenseRequestType {
    GET_TOKEN("/getToken","获取token"),
    PRE_VALIDATE("/preValidate","预先校验"),
    START_VALIDATE("/validate","启动校验"),
    HEARTBEAT("/heartbeat","心跳"),
    FIXED_PERIOD_VALIDATE("/fixedPeriodValidate","周期校验"),
    Remove_Node("/removeNode","移除启动失败节点"),
    CHECK_HEALTH("/checkHearth","健康状态检测");

    private String path;
    private String description;

    LicenseRequestType(String path,String description) {
        this.description = description;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getDescription() {
        return description;
    }
}
