/*
 * Abstract base for license managers that holds the current license, its key, the configuration, a
 * validation service and a result handler. Subclasses supply validate(), which load() simply
 * calls, and check(). validateInstance() builds product attributes from the config and hands them,
 * with the current license, to the validation service, so setConfig and setValidateService must
 * come first. notifyHandler forwards results to the handler, which is null until setHandler is
 * called.
 */
package com.melnetix.commons.license.manager;

import com.melnetix.commons.license.DefaultHandler;
import com.melnetix.commons.license.lifecycle.LicenseLifecycle;
import com.melnetix.commons.license.handler.ValidateResultHandler;
import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;
import com.melnetix.commons.license.bean.cfg.LicenseSubScribeConfig;
import com.melnetix.commons.license.bean.response.Response;
import com.melnetix.commons.license.validate.LicenseValidateService;

import java.util.HashMap;
import java.util.logging.Logger;

public abstract class LicenseManagerBase implements LicenseLifecycle {

    /**
     * the logger instance of this class
     */
    private static final Logger logger = Logger.getLogger(LicenseManagerBase.class.getName());

    /**
     * Current license; replaced by updateLicense or setLicense, and set to null by clear() and
     * reset().
     */
    private TongTechLicense        license;
    /**
     * license key
     */
    private String                 licenseKey;

    /**
     * validator of license
     */
    private LicenseValidateService validateService;

    protected ValidateResultHandler handler;


    /**
     * DER-encoded X.509 certificate
     */
    private final static byte[] certificateBytes = {};


    /**
     * Number of attempts granted by allowAttempt; it only grows, and reset() and clear() leave it
     * alone.
     */
    private int callCount =0;
    private int checkCount = 0;

    public TongTechLicense getLicense() {
        return license;
    }

    private LicenseConfig config;

    /**
     * Clears the license and key and drops the config, so isActive() turns false; the validation
     * service, handler and counters are kept.
     */
    public void reset() {
        clear();
        this.config = null;
    }

    public void clear() {
        license = null;
        licenseKey = null;
    }

    protected void setLicense(TongTechLicense license) {
        this.license = license;
    }

    protected void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    protected LicenseValidateService getValidateService() {
        return validateService;
    }

    public void setValidateService(LicenseValidateService validateService) {
        this.validateService = validateService;
    }

    public void doInit(){

    }

    public abstract boolean validate();

    /**
     * 根据最新的license信息来刷新自己的license对象
     *
     * @param license
     * @return 是否更新
     */
    public boolean updateLicense(TongTechLicense license) {
        // Replaces the stored license when none is held or equals() reports a difference, and then
        // returns true; an equal license leaves the field as is and returns false.
        if (null==getLicense() || !getLicense().equals(license)) {
            setLicense(license);
        } else {
            return  false;
        }
        return true;
    }


    protected Response validateInstance() {

        HashMap<String, String> map = new HashMap<>();
        map.put("productVersion",getConfig().getProductVersion());
        map.put("productName",getConfig().getMelneTixName());
        map.put("instanceTimestamp", String.valueOf(System.currentTimeMillis()));
        // Subscription configs get a "_LIC" suffix on the edition, so edition "X" is sent as
        // "X_LIC"; other configs send it unchanged.
        if (getConfig() instanceof LicenseSubScribeConfig) {
            map.put("melnetixEdition", getConfig().getMelnetixEdition()+"_LIC");
        }else{
            map.put("melnetixEdition", getConfig().getMelnetixEdition());
        }

        map.put("melneTixName", getConfig().getMelneTixName());
        return getValidateService().validateForInstance(getLicense(),map);
    }


    /**
     * 执行license信息检查
     * @param pass
     * @return
     */
    public abstract boolean check(boolean pass);

    /**
     * 将校验结果通知给处理器
     * @param type
     * @param message
     * @param isExit
     */
    public void notifyHandler(int type, String message, boolean isExit) {
        handler.handler(type, message, isExit);
    }

    public void setHandler(ValidateResultHandler handler) {
        // A null argument is replaced by a DefaultHandler, so once setHandler has run,
        // notifyHandler has a handler to call.
        if (null == handler) {
            handler = new DefaultHandler();
        }

        this.handler = handler;
    }

    public void setConfig(LicenseConfig licenseConfig) {
        config = licenseConfig;
    }

    public LicenseConfig getConfig() {
        return config;
    }

    /**
     * Grants at most three attempts per instance: calls one to three return true and increase the
     * count, and every later call returns false.
     */
    public boolean allowAttempt() {
        if (callCount < 3) {
            callCount++;
            return true;
        }

        return false;
    }

    public int getCheckCount() {
        return checkCount;
    }

    /**
     * A service is active once it holds a config.
     */
    public boolean isActive() {
        return config != null;
    }

    /**
     * 加载License
     */
    public boolean load() {
        return validate();
    }

    /**
     * The license's CPU count (TW_CPU_COUNT), 0 when it is absent or not a number.
     */
    public int getThreadCount() {
        if (license == null || license.getCpuCount() == null) {
            return 0;
        }
        try {
            // Surrounding spaces are trimmed first, so " 8 " gives 8, while "8a" falls into the
            // catch and gives 0.
            return Integer.parseInt(license.getCpuCount().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}
