/*
 * Checks that at least one local address from IPUtils.getLocalIp matches the comma-separated allow
 * list stored in the license. Each entry is tried against every local address in turn. An entry
 * may be a wildcard pattern containing "*", a range written "begin-end", or a literal address, and
 * the first hit passes. No list means no restriction. An empty local address list or no hit gives
 * an error code, and any exception becomes an exception response.
 */
package com.melnetix.commons.license.validate.pipeline.rules;

import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.response.Response;
import com.melnetix.commons.license.bean.response.ResponseFactory;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;
import com.melnetix.commons.utils.IPUtils;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class IpValidator implements Validator {

  private static final Logger logger = Logger.getLogger(IpValidator.class.getName());

  @Override
  public final Response validate(TongTechLicense license,
      Map instanceInfo) {
    String ipAddress = license.getIpAddress();
    try {
      if (ipAddress == null || ipAddress.isEmpty()) {
        return ResponseFactory.genSuccessResult();
      }
      // Entries are split on commas only, so spaces around each entry are removed by the trim
      // below.
      String[] ips = ipAddress.split(",");
      List<String> localIPs = IPUtils.getLocalIp();
      // Without local addresses no entry can match, so this case gets its own error code.
      if (localIPs.size() == 0) {
        String errorMsg = "Get Ip Info fail, when check ip match.";
        logger.severe(errorMsg);
        return ResponseFactory.genErrorCodeResult(ResultCodeEnum.GET_MELNETIX_IP_ERROR, errorMsg);
      }
      for (String ipString : ips) {
        // Only the license entry is trimmed and lower-cased; local addresses are compared exactly
        // as returned.
        String ipPatternStr = ipString.trim().toLowerCase();
        for (String currentIp : localIPs) {
          // Wildcards are tested first, so an entry containing both "*" and "-" is treated as a
          // wildcard.
          if (ipPatternStr.contains("*")) {
            boolean match = IPUtils.ipMatch(ipPatternStr, currentIp);
            if (match) {
              return ResponseFactory.genSuccessResult();
            }
          } else if (ipPatternStr.contains("-")) {
            Long ipBegin =
                IPUtils.ipTolong(InetAddress.getByName(ipPatternStr.split("-")[0].trim()));
            Long ipEnd =
                IPUtils.ipTolong(InetAddress.getByName(ipPatternStr.split("-")[1].trim()));
            Long currentIpLong = IPUtils.ipTolong(InetAddress.getByName(currentIp));
            boolean match = currentIpLong >= ipBegin && currentIpLong <= ipEnd;
            if (match) {
              return ResponseFactory.genSuccessResult();
            }
          } else if (ipPatternStr.equals(currentIp)) {
            return ResponseFactory.genSuccessResult();
          }
        }
      }
      String errorMsg = "The ip info is not match License allow list.";
      logger.severe(errorMsg);
      return ResponseFactory.genErrorCodeResult(ResultCodeEnum.IP_NO_MATCH, errorMsg);
    } catch (Exception e) {
      // Covers failures from address conversion, bad ranges and IPUtils alike.
      e.printStackTrace();
      return ResponseFactory.genExceptionResult(e.getMessage());
    }
  }
}
