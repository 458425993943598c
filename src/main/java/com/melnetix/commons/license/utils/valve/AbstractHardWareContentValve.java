/*
 * Base behaviour for one named hardware or environment item. A subclass supplies a key with
 * getContentInfo and the local value with getContentValue. compareParam checks that value against
 * a map of supplied parameters. genHardWareId builds a key@value id string from the same two
 * methods.
 */
package com.melnetix.commons.license.utils.valve;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractHardWareContentValve
        implements HardWareContentValve {
    private static final Logger logger = Logger.getLogger(AbstractHardWareContentValve.class.getName());

    @Override
    public Boolean compareParam(Map params) {
        // An item absent from the map is not checked, so it counts as a match.
        if (!params.containsKey(getContentInfo())) {
            return Boolean.TRUE;
        } else {
            String contentValue = null;
            boolean result;
        if ((getContentInfo().equals("ip")) || (getContentInfo().equals("mac")))
        {
            // The ip and mac keys pass when the supplied value is any entry of getContentValues.
            // This works only if the subclass overrides that method, because the base list is
            // empty.
            result = getContentValues().contains(params.get(getContentInfo()));
        }
        else
        {
        try
        {
          // If the lookup throws, contentValue stays null and the equals below returns false.
          contentValue = String.valueOf(getContentValue());
        }
        catch (Exception e) {
          if (logger.isLoggable(Level.FINE)) {
            logger.fine("getContentValue failed by" + e.getMessage() + e.getMessage());
          }
        }
        // The map value is cast to String, so a non-String entry under this key throws
        // ClassCastException.
        result = ((String)params.get(getContentInfo())).equals(contentValue);
        }
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("compare result :" + result + "actual : " + contentValue);
            }
            return Boolean.valueOf(result);
        }
    }

    @Override
    public String genHardWareId() {
        String contentValue = null;
        try {
            contentValue = String.valueOf(getContentValue());
        } catch (Exception e) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("getContentValue failed by" + e.getMessage());
            }
        }
        if ((contentValue == null) || ("".equals(contentValue)) || (contentValue.length() == 0)) {
            return "";
        }
        // For example, key cpu with value 8 gives cpu@8.
        return getContentInfo() + "@" + contentValue;
    }

    public abstract String getContentInfo();

    public abstract String getContentValue();

    /**
     * A new empty list on each call, so by default an ip or mac comparison never matches.
     */
    public List getContentValues() {
        return new ArrayList();
    }
}
