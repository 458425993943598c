/*
 * Rejects a license whose creation date lies after the current time, as judged by
 * DateUtils.isAfterNow. A missing or empty creation date passes. A date that cannot be parsed
 * yields an exception response rather than an error code.
 */
package com.melnetix.commons.license.validate.pipeline.rules;

import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.response.Response;
import com.melnetix.commons.license.bean.response.ResponseFactory;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;
import com.melnetix.commons.utils.DateUtils;

import java.text.ParseException;
import java.util.Map;
import java.util.logging.Logger;

public class CreateDateValidator implements Validator {

  private static final Logger logger = Logger.getLogger(CreateDateValidator.class.getName());

  @Override
  public final Response validate(TongTechLicense license,
      Map instanceInfo) {
    String createDate = license.getCreateDate();
    // With no creation date there is nothing to compare, so the rule passes.
    if (createDate == null || createDate.length() == 0) {
      return ResponseFactory.genSuccessResult();
    }
    try {
      // Called without a pattern argument, unlike the other date rules that pass "yyyy-MM-dd", so
      // the date must suit whatever format DateUtils assumes here.
      if (DateUtils.isAfterNow(createDate)) {
        String errorMsg = "The creation time of the license is illegal";
        logger.severe(errorMsg);
        return ResponseFactory.genErrorCodeResult(ResultCodeEnum.CURRENT_TIME_BEFORE_CREATE,
            errorMsg);
      }
    } catch (ParseException e) {
      // The message with the offending date is only logged; the response carries just the parser's
      // message.
      String errorMsg = "validate [" + createDate + "] failed by " + e.getMessage();
      logger.severe(errorMsg);
      return ResponseFactory.genExceptionResult(e.getMessage());
    }
    return ResponseFactory.genSuccessResult();
  }
}
