/*
 * Checks that a MAC address bound in the license is present on the local machine, comparing it
 * with IPUtils.getLocalMacs. If the instance reports a tw7-format edition whose parsed "iSBindMac"
 * flag is false, binding is off and the rule passes. It also passes without instance info or
 * without a bound address. Otherwise at least one bound address must equal a local one, or
 * MAC_ADDRESS_NO_MATCH is returned.
 */
package com.melnetix.commons.license.validate.pipeline.rules;

import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.response.Response;
import com.melnetix.commons.license.bean.response.ResponseFactory;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;
import com.melnetix.commons.license.validate.ValvePipeline;
import com.melnetix.commons.utils.IPUtils;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class MacAddressValidator implements Validator {

  private static final Logger logger = Logger.getLogger(MacAddressValidator.class.getName());

  @Override
  public final Response validate(TongTechLicense license,
      Map instanceInfo) {

    if(instanceInfo == null){
      return ResponseFactory.genSuccessResult();
    }

    Boolean bindMac = null;
    String melnetixEdition = (String)instanceInfo.get("melnetixEdition");
    if(ValvePipeline.isTw7Format(melnetixEdition)){
      Map resultMap = ValvePipeline.parseParams(melnetixEdition);
      bindMac = (Boolean) resultMap.get("iSBindMac");
    }
    // Only an explicit false turns the check off; a missing flag or a non-tw7 edition leaves it
    // on.
    if(bindMac != null && bindMac.equals(false)){
      return ResponseFactory.genSuccessResult();
    }

    String macAddress = license.getMAC_ADDRESS();
    if (macAddress == null || macAddress.length() == 0) {
      return ResponseFactory.genSuccessResult();
    }
    // Separators "-", ":" and "." are stripped and the text is lower-cased before splitting on
    // commas, so "AA-BB" becomes "aabb". Entries are not trimmed after the split. Local MACs are
    // only trimmed and lower-cased, so they must already lack separators to match.
    String[] macs = macAddress.trim().toLowerCase().replaceAll("[-:.]", "")
            .split(",");
    List<String> localMacs = IPUtils.getLocalMacs();
    // No local MACs means no entry can match, so this is reported separately.
    if (localMacs.size() == 0) {
      String errorMsg = "getLocalMac:could not get valid local MacAddrs";
      logger.severe(errorMsg);
      return ResponseFactory.genErrorCodeResult(ResultCodeEnum.MAC_ADDRESS_NO_MATCH, errorMsg);
    }
    boolean flag = false;
    // The break leaves only the inner loop; the outer loop continues, but flag never returns to
    // false.
    for (String mac : macs) {
      for (String localMac : localMacs) {
        String temp = localMac.trim().toLowerCase();
        if (temp.equals(mac)) {
          flag = true;
          break;
        }
      }
    }
    if (!flag) {
      String errorMsg = "Please check local MacAddr and bindmac in the License: "
              .concat(macAddress)
              .concat(" localMacs: ").concat(localMacs.toString());
      logger.severe(errorMsg);
      return ResponseFactory.genErrorCodeResult(ResultCodeEnum.MAC_ADDRESS_NO_MATCH, errorMsg);
    }
    return ResponseFactory.genSuccessResult();
  }
}
