/*
 * Rejects a license whose creation date, parsed as "yyyy-MM-dd", falls after the moment given by
 * the instance's "instanceTimestamp" entry. That entry is a string of epoch milliseconds. A
 * missing instance map, timestamp or creation date lets the rule pass.
 */
package com.melnetix.commons.license.validate.pipeline.rules;

import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.response.Response;
import com.melnetix.commons.license.bean.response.ResponseFactory;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;
import com.melnetix.commons.utils.DateUtils;

import java.util.Date;
import java.util.Map;
import java.util.logging.Logger;

public class InstanceTimeValidator implements Validator {

  private static final Logger logger = Logger.getLogger(InstanceTimeValidator.class.getName());

  @Override
  public final Response validate(TongTechLicense license,
      Map instanceInfo) {
    if (instanceInfo == null) {
      return ResponseFactory.genSuccessResult();
    }
    String instanceTimestamp = (String) instanceInfo.get("instanceTimestamp");
    if (instanceTimestamp == null || instanceTimestamp.length() == 0) {
      return ResponseFactory.genSuccessResult();
    }
    String createDate = license.getCreateDate();
    // A creation date on a later day than the timestamp fails the check. A timestamp that is not a
    // decimal number makes Long.parseLong throw NumberFormatException, which this method does not
    // catch.
    if (createDate != null && createDate.length() != 0
    && DateUtils.parse(createDate, "yyyy-MM-dd")
        .after(new Date(Long.parseLong(instanceTimestamp)))) {
      String errorMsg = "The creation time of the license is illegal, creation : ".concat(createDate);
      logger.severe(errorMsg);
      return ResponseFactory.genErrorCodeResult(ResultCodeEnum.CURRENT_TIME_BEFORE_CREATE,
          errorMsg);
    }
    return ResponseFactory.genSuccessResult();
  }

}
