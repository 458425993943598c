/*
 * Static entry points that forward to LicenseProviderFacade for registering listeners and a
 * validation handler, starting the license flow and shutting down. Register listeners and the
 * handler before validate, because the provider passes them to its service during config and init.
 */
package com.melnetix.commons.license;

import com.melnetix.commons.license.handler.ValidateResultHandler;

/**
 * SDK接口
 *
 */
public class LicenseSDKProvider{

    /**
     * 注册动态加载listener
     * @param listener
     */
    public static void registerDynamicLoadingListener(DynamicLoadingListener listener) {
        LicenseProviderFacade.registerDynamicLoadingListener(listener);
    }

    /**
     * 以默认方式定义 启动失败后立即退出
     *
     */
    public static void validate() {
        validate(true);
    }

    /**
     * 执行验证流程
     * @param exitOnInvalid
     */
    public static void validate(boolean exitOnInvalid) {
        // Despite its name, this starts the provider through startAll, not only a check; the exit
        // flag is stored before start reads it.
        LicenseProviderFacade.startAll(exitOnInvalid);
    }


    /**
     * 注册license变更Listener
     * @param listener
     */
    public static void addLicenseChangeListener(LicenseChangeListener listener) {
        LicenseProviderFacade.addLicenseChangeListener(listener);
    }

    /**
     * 注册自定义验证处理器
     * 会在validate时执行
     * @param licenseValidListener
     */
    public static void registerLicenseValidListener(ValidateResultHandler licenseValidListener) {
        LicenseProviderFacade.setLicenseValidListener(licenseValidListener);
    }

    public static void exit() {
        // Destroys the provider singleton, so a later validate works on a newly created provider.
        LicenseProviderFacade.destroy();
    }



}
