/*
 * Builds license checkers from sets of validators held in one ValidatePipeline. Each static
 * factory starts from an empty service and adds its own validators. Callers then pass a license to
 * validateForInstance, with node parameters, or to validateForLicense. Both delegate to the
 * pipeline and return its Response.
 */
package com.melnetix.commons.license.validate;

import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.response.Response;
import com.melnetix.commons.license.bean.response.ResponseFactory;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;
import com.melnetix.commons.license.utils.HardWareIdTools;
import com.melnetix.commons.license.validate.pipeline.ValidatePipeline;
import com.melnetix.commons.license.validate.pipeline.rules.CreateDateValidator;
import com.melnetix.commons.license.validate.pipeline.rules.LicenseExpiryValidator;
import com.melnetix.commons.license.validate.pipeline.rules.HardwareIdValidator;
import com.melnetix.commons.license.validate.pipeline.rules.IpValidator;
import com.melnetix.commons.license.validate.pipeline.rules.MacAddressValidator;
import com.melnetix.commons.license.validate.pipeline.rules.ProductNameValidator;
import com.melnetix.commons.license.validate.pipeline.rules.InstanceTimeValidator;
import com.melnetix.commons.license.validate.pipeline.rules.EditionValidator;
import com.melnetix.commons.license.validate.pipeline.rules.Validator;
import com.melnetix.commons.license.validate.pipeline.rules.VersionValidator;

import java.util.Map;
import java.util.logging.Logger;

public class LicenseValidateService {
    private static final Logger logger = Logger.getLogger(LicenseValidateService.class.getName());

    /**
     * Each service owns its own pipeline, created with the instance, so validators added through
     * one service do not affect another.
     */
    private ValidatePipeline pipeline = new ValidatePipeline();

    /**
     * Widest set: version, edition, hardware id, create date, instance time, product name, expiry,
     * IP and MAC checks, added in that order.
     */
    public static LicenseValidateService initLocalValves() {
        LicenseValidateService licenseValidateService = new LicenseValidateService();
        if (licenseValidateService.getPipeline().isEmpty()) {
            licenseValidateService.getPipeline().addValidator(new VersionValidator());
            licenseValidateService.getPipeline().addValidator(new EditionValidator());
            licenseValidateService.getPipeline().addValidator(new HardwareIdValidator());
            licenseValidateService.getPipeline().addValidator(new CreateDateValidator());
            licenseValidateService.getPipeline().addValidator(new InstanceTimeValidator());
            licenseValidateService.getPipeline().addValidator(new ProductNameValidator());
            licenseValidateService.getPipeline().addValidator(new LicenseExpiryValidator());
            licenseValidateService.getPipeline().addValidator(new IpValidator());
            licenseValidateService.getPipeline().addValidator(new MacAddressValidator());
        }

        return licenseValidateService;
    }

    /**
     * No hardware id, product name, IP or MAC checks, only version, edition, create date, instance
     * time and expiry.
     */
    public static LicenseValidateService initRemoteValves() {
        LicenseValidateService licenseValidateService = new LicenseValidateService();
        if (licenseValidateService.getPipeline().isEmpty()) {
            licenseValidateService.getPipeline().addValidator(new VersionValidator());
            licenseValidateService.getPipeline().addValidator(new EditionValidator());
            licenseValidateService.getPipeline().addValidator(new CreateDateValidator());
            licenseValidateService.getPipeline().addValidator(new InstanceTimeValidator());
            licenseValidateService.getPipeline().addValidator(new LicenseExpiryValidator());
        }

        return licenseValidateService;
    }

    /**
     * The hardware id check uses the given tool, followed by create date and expiry checks.
     */
    public static LicenseValidateService genUploadValidateService(HardWareIdTools tool) {
        LicenseValidateService licenseValidateService = new LicenseValidateService();
        if (licenseValidateService.getPipeline().isEmpty()) {
            licenseValidateService.getPipeline().addValidator(new HardwareIdValidator(tool));
            licenseValidateService.getPipeline().addValidator(new CreateDateValidator());
            licenseValidateService.getPipeline().addValidator(new LicenseExpiryValidator());
        }

        return licenseValidateService;
    }

    /**
     * Version, edition, instance time, expiry and product name checks, with no hardware or create
     * date check.
     */
    public static LicenseValidateService genNodeValidateService(HardWareIdTools tool) {
        LicenseValidateService licenseValidateService = new LicenseValidateService();
        if (licenseValidateService.getPipeline().isEmpty()) {
            licenseValidateService.getPipeline().addValidator(new VersionValidator());
            licenseValidateService.getPipeline().addValidator(new EditionValidator());
            licenseValidateService.getPipeline().addValidator(new InstanceTimeValidator());
            licenseValidateService.getPipeline().addValidator(new LicenseExpiryValidator());
            licenseValidateService.getPipeline().addValidator(new ProductNameValidator());
        }

        return licenseValidateService;
    }

    /**
     * Private, so the no-argument form is reachable only through the factories above.
     */
    private LicenseValidateService() {
    }

    /**
     * Lets a caller pick the validators directly instead of using a factory set.
     */
    public LicenseValidateService(Validator... validators) {
        this.pipeline.addValidators(validators);
    }

    public Response validateForInstance(TongTechLicense license, Map nodeInfo) {
        // A null license returns LICENSE_NOT_FOUND before any validator runs.
        if (license == null) {
            logger.severe("license can not empty");
            return ResponseFactory.genErrorCodeResult(ResultCodeEnum.LICENSE_NOT_FOUND, "license can not empty");
        }
        return this.pipeline.validate(license, nodeInfo);
    }

    public Response validateForLicense(TongTechLicense license) {
        // Passes null as node info and skips the null-license check that validateForInstance does.
        return this.pipeline.validate(license, null);
    }

    /**
     * Returns the live pipeline, so adding validators through it changes this service.
     */
    public ValidatePipeline getPipeline() {
        return this.pipeline;
    }

    public void setPipeline(ValidatePipeline pipeline) {
        this.pipeline = pipeline;
    }
}
