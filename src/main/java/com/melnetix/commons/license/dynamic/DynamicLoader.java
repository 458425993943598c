package com.melnetix.commons.license.dynamic;

import com.melnetix.commons.license.DynamicLoadingListener;
import com.melnetix.commons.license.LicenseProvider;
import com.melnetix.commons.license.manager.LicenseManagerBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Reloads a changed license and, once it passes the check, runs the registered listeners.
 */
public class DynamicLoader {

    private static final Logger logger = Logger.getLogger(DynamicLoader.class.getName());

    private static final Map<String, DynamicLoadingListener> listeners = new LinkedHashMap<>();

    /**
     * A listener replaces the one registered under the same key.
     */
    public static void register(DynamicLoadingListener listener) {
        synchronized (listeners) {
            listeners.put(listener.getListenerKey(), listener);
        }
    }

    public static void start() {
        DynamicLoadingRegistry.getInstance().getDynamicLoadingWorker().start();
    }

    /**
     * The dynamic-loading worker's job. It leaves a provider that holds no licence alone, so it
     * never configures one.
     */
    static void load() {
        if (LicenseProvider.getInstance().getLicenseInfo() == null) {
            return;
        }
        LicenseManagerBase service = LicenseProvider.getInstance().getLicenseService();
        if (!service.validate()) {
            return;
        }
        logger.fine("----------------------------Do Dynamic Loading License Info-----------------------------");
        if (!service.check(true)) {
            logger.warning("The license.dat is illegal. Please replace it with a legal file");
            return;
        }
        List<DynamicLoadingListener> current;
        synchronized (listeners) {
            current = new ArrayList<>(listeners.values());
        }
        for (DynamicLoadingListener listener : current) {
            try {
                listener.exec();
            } catch (Exception e) {
                logger.warning("Dynamic loading license listener exec [" + listener.getListenerKey() + "] failed by " + e.getMessage());
            }
        }
    }
}
