/*
 * Supplies the key cpu and the text form of EnvUtils.getCpu(). Comparison therefore uses the base
 * class's exact string match on that text.
 */
package com.melnetix.commons.license.utils.valve.impl;

import com.melnetix.commons.license.utils.valve.AbstractHardWareContentValve;
import com.melnetix.commons.utils.EnvUtils;

public final class CpuContentValve extends AbstractHardWareContentValve {
    @Override
    public final String getContentInfo() {
        return "cpu";
    }

    @Override
    public final String getContentValue() {
        return String.valueOf(EnvUtils.getCpu());
    }
}
