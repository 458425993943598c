/*
 * Contract for one identity item: matching it against a parameter map and forming its id string.
 */
package com.melnetix.commons.license.utils.valve;

import java.util.Map;

public abstract interface HardWareContentValve {
    public static final String SPLIT_FLAG = "@";

    public abstract Boolean compareParam(Map paramMap);

    public abstract String genHardWareId();
}
