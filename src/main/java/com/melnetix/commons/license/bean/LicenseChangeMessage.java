/*
 * A serializable carrier of one TongTechLicense that the license server pushes, read by change
 * listeners.
 */
package com.melnetix.commons.license.bean;

import java.io.Serializable;

/**
 * A license pushed by the license server.
 */
public class LicenseChangeMessage implements Serializable {

    private static final long serialVersionUID = 6457190213870345612L;

    private TongTechLicense tongTechLicense;

    public TongTechLicense getTongTechLicense() {
        return tongTechLicense;
    }
}
