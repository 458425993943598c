/*
 * Reads tw7-format valve settings into a map from valve name to Boolean. Input without the tw7#
 * prefix yields an empty map.
 */
package com.melnetix.commons.license.validate;

import com.melnetix.commons.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public final class ValvePipeline {
    // Parses "tw7#name:true,name2:false" into a map of names to flags
    public static Map parseParams(String params) {
        Map valveMap = new HashMap();
        if (isTw7Format(params)) {
            // The offset 4 is the length of the tw7# prefix. For example, tw7#cpu:true,mac:false
            // gives cpu=true and mac=false.
            params = params.substring(4, params.length());
            String[] valveArray = params.split(",");
            for (String valve : valveArray) {
                // A pair with no colon makes valveSplit[1] throw ArrayIndexOutOfBoundsException.
                String[] valveSplit = valve.split(":");
                String key = valveSplit[0];
                // Any text other than true, in any letter case, becomes false.
                boolean value = Boolean.valueOf(valveSplit[1]).booleanValue();
                // A repeated name keeps the last value given.
                valveMap.put(key, Boolean.valueOf(value));
            }
        }
        return valveMap;
    }

    public static boolean isTw7Format(String params) {
        // Needs a non-empty string that begins with tw7#.
        if ((StringUtils.isNotEmpty(params)) && (params.startsWith("tw7#"))) {
            return true;
        }
        return false;
    }
}
