/*
 * A dynamic-loading listener that also receives LicenseChangeMessage objects through innerProcess.
 */
package com.melnetix.commons.license;

import com.melnetix.commons.license.bean.LicenseChangeMessage;

public interface LicenseChangeListener extends DynamicLoadingListener{
    boolean innerProcess(LicenseChangeMessage msg);
}
