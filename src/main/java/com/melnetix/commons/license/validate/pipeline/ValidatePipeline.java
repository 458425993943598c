/*
 * Runs a list of license rules in the order they were added and stops at the first rule that does
 * not report a plain success, returning that rule's response. Callers fill the list through the
 * add methods before calling validate. An empty list is treated as an error, not a pass. Any
 * exception thrown by a rule is caught and turned into an exception response.
 */
package com.melnetix.commons.license.validate.pipeline;

import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.response.Response;
import com.melnetix.commons.license.bean.response.ResponseFactory;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;
import com.melnetix.commons.license.validate.pipeline.rules.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class ValidatePipeline {

  private static final Logger logger = Logger.getLogger(ValidatePipeline.class.getName());
  /**
   * Insertion order is evaluation order, so cheaper or more basic rules should be added first.
   */
  private List<Validator> validators = new ArrayList<>();

  public final void addValidator(Validator validator) {
    validators.add(validator);
  }

  public final void addValidators(Validator... validator) {
    if (validator != null) {
      validators.addAll(Arrays.asList(validator));
    }
  }

  public final boolean isEmpty() {
    return validators.isEmpty();
  }

  public final Response validate(TongTechLicense license,
      Map instanceInfo) {
    if (!isEmpty()) {
      Response result;
      try {
        for (Validator validator : validators) {
          result = validator.validate(license, instanceInfo);
          // A rule passes only when its result flag is true and its code equals SUCCESS's code. A
          // response flagged true but carrying any other code also ends the run and is returned
          // unchanged.
          if (result.isResult()
              && result.getCode() == ResultCodeEnum.SUCCESS.getCode()) {
            continue;
          } else {
            return result;
          }
        }
        // Reached only when every rule passed.
        return ResponseFactory.genSuccessResult();
      } catch (Exception e) {
        // Any exception from a rule becomes an exception response carrying the exception's
        // message, including the NullPointerException raised when a rule returns null.
        e.printStackTrace();
        return ResponseFactory.genExceptionResult(e.getMessage());
      }
    } else {
      String errorMsg  = "validate pipeline can not empty";
      logger.severe(errorMsg);
      return ResponseFactory.genErrorCodeResult(ResultCodeEnum.VALIDATE_PIPELINE_EMPTY,
          errorMsg);
    }
  }
}
