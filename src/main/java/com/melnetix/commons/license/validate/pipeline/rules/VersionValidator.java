/*
 * Compares the version the instance reports under "productVersion" with the version stored in the
 * license, accepting three kinds of match. A missing instance map passes. A missing or empty
 * reported version fails with EDITION_NO_MATCH.
 */
package com.melnetix.commons.license.validate.pipeline.rules;

import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.response.Response;
import com.melnetix.commons.license.bean.response.ResponseFactory;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;
import com.melnetix.commons.utils.StringUtils;

import java.util.Map;
import java.util.logging.Logger;

public class VersionValidator implements Validator {

  private static final Logger logger = Logger.getLogger(VersionValidator.class.getName());

  @Override
  public final Response validate(TongTechLicense license,
      Map instanceInfo) {
    if (instanceInfo == null) {
      return ResponseFactory.genSuccessResult();
    }
    String productVersion = (String) instanceInfo.get("productVersion");
    // An empty version gives the same code as an edition mismatch.
    if (productVersion == null || productVersion.isEmpty()) {
      return ResponseFactory.genErrorCodeResult(ResultCodeEnum.EDITION_NO_MATCH,
              "the version of product is empty");
    }

    if (productVersion.toUpperCase().startsWith(license.getMelneTixVersion().toUpperCase())
        && license.getMelneTixVersion().length() >= 5
        && productVersion.length() >= 5) {
      return ResponseFactory.genSuccessResult();
    }
    // Shorter versions need a full case-insensitive match.
    if (productVersion.equalsIgnoreCase(license.getMelneTixVersion())) {
      return ResponseFactory.genSuccessResult();
    } else if (StringUtils.isNotEmpty(license.getMelneTixName())
         && license.getMelneTixName().equals("TongLIC")
        && license.getMelneTixVersion().charAt(0) == productVersion.charAt(0)) {
        // For that one product name, only the first characters of the two versions must agree, so
        // "7" accepts "7.1". An empty license version would make charAt throw.
        return ResponseFactory.genSuccessResult();
    } else {
      String errorMsg = "Current License used for version is: "
              .concat(license.getMelneTixVersion()).concat(", ")
              .concat("but your middleware product version is [")
              .concat(productVersion)
              .concat("].");
      logger.severe(errorMsg);
      return ResponseFactory.genErrorCodeResult(ResultCodeEnum.EDITION_NO_MATCH, errorMsg);
    }
  }

}
