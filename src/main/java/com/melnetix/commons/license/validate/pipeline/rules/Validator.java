/*
 * A single license rule; ValidatePipeline counts it as passed only when the Response is true with
 * the SUCCESS code.
 */
package com.melnetix.commons.license.validate.pipeline.rules;

import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.response.Response;

import java.util.Map;

public interface Validator {

  Response validate(TongTechLicense license,
      Map instanceInfo);
}
