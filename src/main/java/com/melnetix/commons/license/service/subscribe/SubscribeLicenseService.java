package com.melnetix.commons.license.service.subscribe;

import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;
import com.melnetix.commons.license.bean.cfg.LicenseSubScribeConfig;
import com.melnetix.commons.license.bean.response.Response;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;
import com.melnetix.commons.license.dynamic.DynamicLoadingRegistry;
import com.melnetix.commons.license.file.LicenseFileLoader;
import com.melnetix.commons.license.remote.RemoteLicenseService;
import com.melnetix.commons.license.utils.message.LicenseErrorReporter;
import com.melnetix.commons.license.validate.LicenseValidateService;
import com.melnetix.commons.utils.StringUtils;
import com.melnetix.commons.utils.SystemExitUtil;

import java.util.logging.Logger;

/**
 * 订阅License服务: a local subscription license, confirmed by the license server. While no server
 * answers, the local check decides for at most maxUnValidateDays days.
 */
public class SubscribeLicenseService extends RemoteLicenseService {

    private static final Logger logger = Logger.getLogger(SubscribeLicenseService.class.getName());

    private final LicenseFileLoader fileLoader = new LicenseFileLoader();

    /**
     * Consecutive missing-count periods in which no license server answered.
     */
    private int missingCount;

    @Override
    public void setConfig(LicenseConfig cfg) {
        super.setConfig(cfg);
        // _LIC editions need the hardware id, which only the local rules check.
        setValidateService(LicenseValidateService.initLocalValves());
    }

    @Override
    public void doInit() {
        super.doInit();
        validate();
        if (getLicense() == null) {
            LicenseSubScribeConfig config = (LicenseSubScribeConfig) getConfig();
            logger.severe("License file [" + config.getFilePath() + "] is not exist");
            String reportMessage = LicenseErrorReporter.format("sdk.valid.not.found.title", "sdk.valid.not.found.description", "sdk.valid.not.found.action");
            logger.warning(reportMessage);
            SystemExitUtil.exit();
        }
    }

    /**
     * Reloads the local license; true when it changed.
     */
    @Override
    public boolean validate() {
        LicenseSubScribeConfig config = (LicenseSubScribeConfig) getConfig();
        TongTechLicense license;
        if (StringUtils.isNotEmpty(config.getFileContent())) {
            license = fileLoader.parseLicenseContent(config.getFileContent());
        } else {
            license = fileLoader.loadLicense(config.getFilePath());
        }
        return updateLicense(license);
    }

    /**
     * The local rules first; once they pass, an answer of the license server decides.
     */
    @Override
    public boolean check(boolean abort) {
        Response response = validateInstance();
        if (response.isResult()) {
            Response remote = periodicValidate();
            if (remote.getCode() != ResultCodeEnum.TIME_OUT.getCode()) {
                response = remote;
            }
        }
        notifyHandler(response.getCode(), response.getMessage(), abort);
        return response.isResult();
    }

    @Override
    public void start() {
        super.start();
        DynamicLoadingRegistry.Worker worker = DynamicLoadingRegistry.getInstance().getMissingCountWorker();
        worker.setJob(this::countMissing);
        worker.start();
    }

    /**
     * The missing-count worker's job: past maxUnValidateDays days without an answer, the license
     * counts as expired.
     */
    private void countMissing() {
        if (periodicValidate().getCode() != ResultCodeEnum.TIME_OUT.getCode()) {
            missingCount = 0;
            return;
        }
        missingCount++;
        long missingSeconds = (long) missingCount * DynamicLoadingRegistry.getInstance().getMissingCountWorker().getPeriod();
        int maxUnValidateDays = ((LicenseSubScribeConfig) getConfig()).getMaxUnValidateDays();
        logger.warning("No license server answered for " + missingCount + " periods");
        if (missingSeconds > maxUnValidateDays * 86400L) {
            notifyHandler(ResultCodeEnum.LICENSE_EXPIRED.getCode(), "No license server answered for more than "
                    + maxUnValidateDays + " days", true);
        }
    }
}
