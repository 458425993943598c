/*
 * Uses the service name from K8sEnvUtil as the sName item. It keeps the base comparison but
 * overrides id generation. A failed lookup is then logged at warning level instead of the base
 * class's fine level, and the id is still empty.
 */
package com.melnetix.commons.license.utils.valve.impl;

import com.melnetix.commons.license.utils.K8sEnvUtil;
import com.melnetix.commons.license.utils.valve.AbstractHardWareContentValve;

import java.util.logging.Logger;

public class ServiceNameContentValve extends AbstractHardWareContentValve {
    private static final Logger logger = Logger.getLogger(ServiceNameContentValve.class.getName());

    @Override
    public String genHardWareId() {
        try {
            String contentValue = K8sEnvUtil.getServiceName();
            if ((contentValue == null) || ("".equals(contentValue)) || (contentValue.length() == 0)) {
                return "";
            }
            // Same form as the base id, for example sName@orders for a service named orders.
            return "sName" + "@" + contentValue;
        } catch (Exception e) {
            logger.warning("Can not get k8s env info " + e.getMessage());
        }
        return "";
    }

    @Override
    public String getContentInfo() {
        return "sName";
    }

    @Override
    public String getContentValue() {
        return K8sEnvUtil.getServiceName();
    }
}
