/*
 * Applies date rules to the license's createDate and endDate. A trial license must carry a
 * creation date and an end date at most 100 days later, as measured by DateUtils.distanceDays. Any
 * license with a real end date is then checked in order: the bufferDays offset gives
 * LICENSE_EXPIRED, a past end date gives the less-than-buffer response, and the -15 offset gives a
 * success carrying NEAR_EXPIRED. An end date that is missing, empty or "-1" means no expiry.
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

public class LicenseExpiryValidator implements Validator {

  private static final Logger logger = Logger.getLogger(LicenseExpiryValidator.class.getName());

  /**
   * Fixed at 10 here; passed to DateUtils.isAfterBuffer as the day offset for the expired check.
   */
  private int bufferDays = 10;

  @Override
  public final Response validate(TongTechLicense license,
      Map instanceInfo) {
    String createDate = license.getCreateDate();
    String endDate = license.getEndDate();
    // Case-sensitive, unlike the trial test in HardwareIdValidator. A null license type throws
    // NullPointerException, which ValidatePipeline catches.
    if (license.getLicenseType().equals("trial")) {
      if (createDate == null || createDate.isEmpty()) {
        String errorMsg = "License createDate can't be empty! ";
        return ResponseFactory.genErrorCodeResult(
                ResultCodeEnum.TRAIL_END_DATE_NOT_IN_100DAYS, errorMsg);
      }
      // A trial license needs a concrete end date; "-1", which later means no expiry, is refused
      // here.
      if (endDate == null || endDate.isEmpty() || "-1".equals(endDate)) {
        String errorMsg = "When the license is of type 'trail', the endDate must be within 100 days"
                + " after the createDate. createDate : "
                + createDate + " endDate : " + endDate;
        return ResponseFactory.genErrorCodeResult(
            ResultCodeEnum.TRAIL_END_DATE_NOT_IN_100DAYS, errorMsg);
      }
      try {
        // Example: a gap of 90 or exactly 100 days passes, and 101 fails, since the test is
        // strictly greater than 100.
        if (DateUtils.distanceDays(createDate, endDate, "yyyy-MM-dd") > 100) {
          String errorMsg = "When the license is of type 'trail'"
                .concat(", the endDate must be within 100 days after the createDate. ")
                .concat("createDate : ").concat(createDate).concat(" endDate : ").concat(endDate);
          logger.severe(errorMsg);
          return ResponseFactory.genErrorCodeResult(
              ResultCodeEnum.TRAIL_END_DATE_NOT_IN_100DAYS, errorMsg);
        }
      } catch (ParseException e) {
        String errorMsg = "validate [ "
                + "createDate : " + createDate
                + " endDate : " + endDate
                + " ] failed by " + e.getMessage();
        logger.severe(errorMsg);
        return ResponseFactory.genExceptionResult(e.getMessage());
      }
    }

    // Trial licenses that passed above also continue to the expiry checks.
    if (endDate == null || endDate.isEmpty()
        || "-1".equals(endDate)) {
      return ResponseFactory.genSuccessResult();
    }
    try {
      // Order matters: this expired test runs before the isBeforeNow test, so an end date that
      // satisfies both gets LICENSE_EXPIRED.
      if (DateUtils.isAfterBuffer(endDate, bufferDays, "yyyy-MM-dd")) {
        String errorMsg = "License valid failure by expired."
                .concat(" endDate : ").concat(endDate);
        logger.severe(errorMsg);
        return ResponseFactory.genErrorCodeResult(ResultCodeEnum.LICENSE_EXPIRED, errorMsg);
      }
      // The remaining day count from distanceTodayDays only goes into the message text.
      if (DateUtils.isBeforeNow(endDate, "yyyy-MM-dd")) {
        long days = DateUtils.distanceTodayDays(endDate);
        return ResponseFactory.genExpiredLessBuffDay("Remaining service days of the product: "
                        .concat(String.valueOf(days)).concat(".The product is about to expire！"));
      }
      // The negative offset checks a window before the end date. A response built with
      // NEAR_EXPIRED stops ValidatePipeline early if that code differs from SUCCESS's.
      if (DateUtils.isAfterBuffer(endDate, -15, "yyyy-MM-dd")) {
        long days = DateUtils.distanceTodayDays(endDate);
        return ResponseFactory.genSuccessResponse(
            ResultCodeEnum.NEAR_EXPIRED, "Remaining service days of the product: "
                .concat(String.valueOf(days)));
      }
    } catch (ParseException e) {
      String errorMsg = "validate ["
              + endDate + "] failed by " + e.getMessage();
      logger.severe(errorMsg);
      return ResponseFactory.genExceptionResult(e.getMessage());
    }

    return ResponseFactory.genSuccessResult();
  }

}
