/*
 * Checks that the edition recorded in the license fits the edition the running instance reports
 * under "melnetixEdition". An exact case-insensitive match passes. Otherwise, when
 * ValvePipeline.isTw7Format accepts the reported value, ValvePipeline.parseParams turns it into
 * flags that are tested against a rule chosen by the license's edition name. Every other case
 * yields EDITION_NO_MATCH, with a message whose detail depends on the reported format and on
 * whether the license names a product.
 */
package com.melnetix.commons.license.validate.pipeline.rules;

import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.response.Response;
import com.melnetix.commons.license.bean.response.ResponseFactory;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;
import com.melnetix.commons.license.validate.ValvePipeline;
import com.melnetix.commons.utils.StringUtils;

import java.util.Map;
import java.util.logging.Logger;

public class EditionValidator implements Validator {

  private static final Logger logger = Logger.getLogger(EditionValidator.class.getName());

  @Override
  public final Response validate(TongTechLicense license,
      Map instanceInfo) {
    // Without instance info or a reported edition there is nothing to compare, so the rule passes.
    if (instanceInfo == null) {
      return ResponseFactory.genSuccessResult();
    }
    String melnetixEdition = (String) instanceInfo.get("melnetixEdition");
    if (melnetixEdition == null || melnetixEdition.isEmpty()) {
      return ResponseFactory.genSuccessResult();
    }

    if (melnetixEdition.equalsIgnoreCase(license.getMelneTixEdition())) {
      return ResponseFactory.genSuccessResult();
    }

    if(ValvePipeline.isTw7Format(melnetixEdition)){
      String middlewareName = license.getMelneTixEdition();
      Map resultMap = ValvePipeline.parseParams(melnetixEdition);
      // The parsed map must hold all four flags; a missing one fails on unboxing with a
      // NullPointerException, which ValidatePipeline turns into an exception response.
      boolean gf = (Boolean) resultMap.get("isGF");
      boolean console = (Boolean) resultMap.get("console");
      boolean agent = (Boolean) resultMap.get("agent");
      boolean asdp = (Boolean) resultMap.get("asdp");
      boolean versionMatch = false;
      // Example: a license edition of "Standard" matches only when isGF is false, console is true
      // and agent is false. "Empty" and unknown names leave the match false. A null edition name
      // throws here, because switching on a null String throws NullPointerException.
      switch (middlewareName) {
        case "Asdp": versionMatch = !gf && asdp; break;
        case "GF": versionMatch = gf; break;
        case "Standard": versionMatch = !gf &&  console && !agent; break;
        case "Light": versionMatch = !gf && !console && !agent; break;
        case "Enterprise": versionMatch = !gf && agent && !asdp; break;
        case "Education": versionMatch = !asdp; break;
        case "Empty": versionMatch = false; break;
        default: break;
      }
      if(versionMatch){
        return ResponseFactory.genSuccessResult();
      }
    }

    String errorMsg = "License is not for the edition of product, "
        + "License edition is : "
        + license.getMelneTixEdition()
        + ", but current middleware product's edition is "
        + melnetixEdition;
    // For the tw7 format the reported value is left out of the message.
    if(ValvePipeline.isTw7Format(melnetixEdition)){
      errorMsg = "License is not for the edition of product, "
              + "License edition is : "
              + license.getMelneTixEdition();
    }
    // A license without a product name gets only the generic sentence, which replaces both message
    // variants above.
    if (StringUtils.isEmpty(license.getMelneTixName())) {
      errorMsg =  "License is not for the edition of product";
    }
    return ResponseFactory.genErrorCodeResult(ResultCodeEnum.EDITION_NO_MATCH, errorMsg);
  }

}
