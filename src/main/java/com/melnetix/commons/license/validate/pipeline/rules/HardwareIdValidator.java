/*
 * Checks the license's hardware id through a HardWareIdTools instance; the second constructor lets
 * a caller supply that instance in place of the default. Trial licenses skip the check entirely.
 * For editions ending in "_LIC" an empty hardware id is rejected at once. All other non-trial
 * licenses still pass their id, empty or not, to hardwareIdTools.validate.
 */
package com.melnetix.commons.license.validate.pipeline.rules;

import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.response.Response;
import com.melnetix.commons.license.bean.response.ResponseFactory;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;
import com.melnetix.commons.license.utils.HardWareIdTools;
import com.melnetix.commons.utils.StringUtils;

import java.util.Map;
import java.util.logging.Logger;

public class HardwareIdValidator implements Validator {

  private static final Logger logger = Logger.getLogger(HardwareIdValidator.class.getName());
  private HardWareIdTools hardwareIdTools = new HardWareIdTools();

  public HardwareIdValidator() {
  }

  public HardwareIdValidator(HardWareIdTools hardwareIdTools) {
    this.hardwareIdTools = hardwareIdTools;
  }

  @Override
  public final Response validate(TongTechLicense license, Map map) {
    // The comparison ignores case, so "Trial" and "TRIAL" also skip the check.
    if ("trial".equalsIgnoreCase(license.getLicenseType())) {
      return ResponseFactory.genSuccessResult();
    }
    boolean needValidate = false;
    String melneTixEdition = license.getMelneTixEdition();
    // Only the "_LIC" suffix makes a present hardware id mandatory.
    if (StringUtils.isNotEmpty(melneTixEdition) && melneTixEdition.endsWith("_LIC")) {
      needValidate = true;
    }
    if (needValidate && (license.getHardwareId() == null || license.getHardwareId().isEmpty())) {
      String errorMsg = "The hardware info can not empty.";
      logger.severe(errorMsg);
      return ResponseFactory.genErrorCodeResult(ResultCodeEnum.HARDWARE_ID_NO_MATCH,
          "硬件码不允许为空");
    }
    // Outside "_LIC" editions an empty or null id also reaches this call, so HardWareIdTools
    // decides how such an id is judged.
    if (!hardwareIdTools.validate(license.getHardwareId())) {
      String errorMsg = "The hardware info is not match License allow list.";
      logger.severe(errorMsg);
      return ResponseFactory.genErrorCodeResult(ResultCodeEnum.HARDWARE_ID_NO_MATCH, errorMsg);
    }
    return ResponseFactory.genSuccessResult();
  }
}
