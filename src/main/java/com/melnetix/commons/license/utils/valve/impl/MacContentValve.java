/*
 * The key mac sends compareParam down the list-membership path. There, a supplied address passes
 * if it is any local MAC address. genHardWareId uses only the address from
 * getMacAddressWithHighPriority.
 */
package com.melnetix.commons.license.utils.valve.impl;

import com.melnetix.commons.license.utils.valve.AbstractHardWareContentValve;
import com.melnetix.commons.utils.EnvUtils;

import java.util.List;

public final class MacContentValve extends AbstractHardWareContentValve {
    @Override
    public final String getContentInfo()
    {
        return "mac";
    }

    @Override
    public final String getContentValue()
    {
        return EnvUtils.getMacAddressWithHighPriority();
    }

    @Override
    public final List getContentValues() {
        return EnvUtils.getMacAddressList();
    }
}
