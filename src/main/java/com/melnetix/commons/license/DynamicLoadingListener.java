/*
 * A keyed callback that is handed to DynamicLoader.register and run through exec.
 */
package com.melnetix.commons.license;

public interface DynamicLoadingListener {
    String getListenerKey();

    void exec();
}
