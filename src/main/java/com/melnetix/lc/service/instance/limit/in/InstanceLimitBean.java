package com.melnetix.lc.service.instance.limit.in;

import java.io.Serializable;
import java.util.logging.Logger;

/**
 * Instance limit answered by the license server: level "warn" near the limit, "error" over it.
 */
public class InstanceLimitBean implements Serializable {

    private static final long serialVersionUID = -1826461745830392213L;

    private static final Logger logger = Logger.getLogger(InstanceLimitBean.class.getName());

    private String level;

    private int maxInstances;

    private int currentInstances;

    public String getLevel() {
        return level;
    }

    public void printLimitMessage() {
        logger.warning("License instance limit [" + level + "]: " + currentInstances + " instances running, "
                + maxInstances + " allowed");
    }
}
