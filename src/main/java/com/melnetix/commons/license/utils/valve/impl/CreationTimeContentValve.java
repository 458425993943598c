/*
 * Identifies the item setCT with the creation timestamp of the stateful set's metadata. An
 * exception anywhere in that lookup is caught by the base class.
 */
package com.melnetix.commons.license.utils.valve.impl;

import com.melnetix.commons.license.utils.K8sEnvUtil;
import com.melnetix.commons.license.utils.valve.AbstractHardWareContentValve;

public final class CreationTimeContentValve extends AbstractHardWareContentValve {
    @Override
    public final String getContentInfo()
    {
        return "setCT";
    }

    @Override
    public final String getContentValue()
    {
        return K8sEnvUtil.getStateFulSet().getMetadata().getCreationTimestamp();
    }
}
