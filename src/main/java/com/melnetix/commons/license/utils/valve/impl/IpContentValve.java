/*
 * The key ip sends compareParam down the list-membership path. There, a supplied address passes if
 * it is any local address. genHardWareId still uses the single address from
 * getIpAddressWithHighPriority.
 */
package com.melnetix.commons.license.utils.valve.impl;

import com.melnetix.commons.license.utils.valve.AbstractHardWareContentValve;
import com.melnetix.commons.utils.EnvUtils;

import java.util.List;

public final class IpContentValve extends AbstractHardWareContentValve {
    @Override
    public final String getContentInfo() {
        return "ip";
    }

    @Override
    public final String getContentValue() {
        return EnvUtils.getIpAddressWithHighPriority();
    }

    @Override
    public final List getContentValues() {
        return EnvUtils.getIpAddressList();
    }
}
