/*
 * Contract for license components that have separate init and start steps.
 */
package com.melnetix.commons.license.lifecycle;

/**
 * 授权生命周期
 *
 */
public interface LicenseLifecycle {

    void init();

    /**
     * 启动方法
     */
    void start();

}
