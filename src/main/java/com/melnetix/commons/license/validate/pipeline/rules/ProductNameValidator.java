/*
 * Requires the license to name a product, and that name to equal, ignoring case, the "productName"
 * entry reported by the instance. Unlike the other instance-based rules, this one has no pass for
 * a missing instance map.
 */
package com.melnetix.commons.license.validate.pipeline.rules;

import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.response.Response;
import com.melnetix.commons.license.bean.response.ResponseFactory;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;
import com.melnetix.commons.utils.StringUtils;

import java.util.Map;
import java.util.logging.Logger;

public class ProductNameValidator implements Validator {

  private static final Logger logger = Logger.getLogger(ProductNameValidator.class.getName());


  @Override
  public final Response validate(TongTechLicense license,
      Map instanceInfo) {
    String melneTixName = license.getMelneTixName();
    if (StringUtils.isEmpty(melneTixName)) {
      String errorMsg = "productName can not empty";
      return ResponseFactory.genErrorCodeResult(ResultCodeEnum.PRODUCT_NAME_NO_MATCH, errorMsg);
    }
    // instanceInfo is read without a null check, so a null map throws NullPointerException, which
    // ValidatePipeline turns into an exception response.
    String productName = (String) instanceInfo.get("productName");

    // A missing productName fails and appears as "null" in the message.
    if (productName != null && productName.equalsIgnoreCase(license.getMelneTixName())) {
      return ResponseFactory.genSuccessResult();
    } else {
      StringBuilder errStr = new StringBuilder();
      errStr.append("Current License is not for the product, ").
          append("License product name is : ").append(melneTixName).
          append(" but the name of product is ")
          .append(productName);
      String errorMsg = errStr.toString();
      logger.severe(errorMsg);
      return ResponseFactory.genErrorCodeResult(ResultCodeEnum.PRODUCT_NAME_NO_MATCH, errorMsg);
    }
  }
}
