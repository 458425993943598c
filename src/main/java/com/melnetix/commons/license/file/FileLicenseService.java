/*
 * Serves a license read locally, either from an inline content string or from a file found by
 * LicenseFileLoader, on top of the LicenseManagerBase lifecycle. setConfig must come first: it
 * accepts only a LicenseFileConfig, installs the local validation chain and schedules the local
 * reload task. doInit and validate then cast getConfig() to that type. doInit ends the process
 * when no license loads or when the license is a subscription one, while validate reloads on each
 * call and passes the result, possibly null, to updateLicense.
 */
package com.melnetix.commons.license.file;

import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;
import com.melnetix.commons.license.bean.cfg.LicenseFileConfig;
import com.melnetix.commons.license.bean.response.Response;
import com.melnetix.commons.license.manager.LicenseManagerBase;
import com.melnetix.commons.license.dynamic.DynamicLoadingRegistry;
import com.melnetix.commons.license.utils.LicenseModeChecker;
import com.melnetix.commons.license.utils.LicenseType;
import com.melnetix.commons.license.utils.message.LicenseErrorReporter;
import com.melnetix.commons.license.validate.LicenseValidateService;
import com.melnetix.commons.utils.StringUtils;
import com.melnetix.commons.utils.SystemExitUtil;

import java.util.logging.Logger;

/**
 * 本地文件license服务
 */
public class FileLicenseService extends LicenseManagerBase {

    private static final Logger logger = Logger.getLogger(FileLicenseService.class.getName());

    /**
     * A single loader per service, shared by doInit and validate; it keeps the last license it
     * decoded.
     */
    private LicenseFileLoader fileLoader = new LicenseFileLoader();

    @Override
    public void doInit() {
        super.doInit();
        String filePath = ((LicenseFileConfig)getConfig()).getFilePath();
        String fileContent = ((LicenseFileConfig)getConfig()).getFileContent();
        TongTechLicense result = null;
        // Inline content wins over the path: when both are set, filePath is ignored and only shows
        // up in the not-found log below.
        if(StringUtils.isNotEmpty(fileContent)){
            result = fileLoader.parseLicenseContent(fileContent);
        }else {
            result = fileLoader.loadLicense(filePath);
        }
        if (result == null) {
            logger.severe("License file [" + filePath + "] is not exist");
            String reportMessage = LicenseErrorReporter.format("sdk.valid.not.found.title", "sdk.valid.not.found.description", "sdk.valid.not.found.action");
            logger.warning(reportMessage);
            SystemExitUtil.exit();
        }
        // A subscription-type license is refused in file mode and exits the same way as a missing
        // one.
        if (LicenseType.SUBSCRIBE.equalsIgnoreCase(result.getLicenseType())) {
            String reportMessage = LicenseErrorReporter.format("sdk.valid.sub.wrong.title", "sdk.valid.sub.wrong.description", "sdk.valid.sub.wrong.action");
            logger.severe(reportMessage);
            SystemExitUtil.exit();
        }
    }


    @Override
    public boolean validate() {
        TongTechLicense license = null;
        try {
            String fileContent = ((LicenseFileConfig)getConfig()).getFileContent();
            if(StringUtils.isNotEmpty(fileContent)){
                license = fileLoader.parseLicenseContent(fileContent);
            }else {
                String filePath = ((LicenseFileConfig)getConfig()).getFilePath();
                license = fileLoader.loadLicense(filePath);
            }
        } catch (NullPointerException e) {
            logger.severe("The path is incorrect or the license.dat does not exist!");
        }
        return updateLicense(license);
    }


    @Override
    public boolean check(boolean flag) {
        Response response = validateInstance();
        // flag is forwarded to notifyHandler unchanged, and the boolean returned is the result
        // held in the Response from validateInstance.
        notifyHandler(response.getCode(), response.getMessage(), flag);
        return response.isResult();
    }


    @Override
    public void start() {}

    @Override
    public void setConfig(LicenseConfig cfg) {
        if(!(cfg instanceof LicenseFileConfig)){
            throw new RuntimeException("please check your config params." + LicenseModeChecker.getConfigTip());
        }
        super.setConfig(cfg);
        setValidateService(LicenseValidateService.initLocalValves());
        // The local reload task is scheduled with 60, where the remote service passes 0.
        DynamicLoadingRegistry.getInstance().getLocalTask().schedule(60);
    }

    @Override
    public void init() {
        doInit();
    }
}
