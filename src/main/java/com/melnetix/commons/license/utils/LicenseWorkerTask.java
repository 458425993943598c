package com.melnetix.commons.license.utils;

import com.melnetix.commons.license.LicenseProvider;

/**
 * Runs the start sequence in LicenseProvider's daemon thread.
 */
public class LicenseWorkerTask implements Runnable {

    @Override
    public void run() {
        LicenseProvider.getInstance().doStart();
    }
}
