/*
 * Tests the periodic workers started with the licence provider: reloading a replaced licence file,
 * fixed validation and expiry warnings reaching the registered handler, and all worker threads
 * stopping on destroy. Each test shortens the periods through WorkPeriodConfig before starting,
 * then polls the RecordingHandler's results with await. tearDown destroys the provider and clears
 * the properties, so every test starts without a provider or settings.
 */
package com.melnetix.commons.license;

import com.melnetix.commons.license.LicenseTestSupport.RecordingHandler;
import com.melnetix.commons.license.utils.cipher.ECDSAUtil;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicInteger;

import static com.melnetix.commons.license.LicenseTestSupport.await;
import static com.melnetix.commons.license.LicenseTestSupport.bean;
import static com.melnetix.commons.license.LicenseTestSupport.day;
import static com.melnetix.commons.license.LicenseTestSupport.license;
import static com.melnetix.commons.license.LicenseTestSupport.startProperties;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BackgroundWorkersTest {

    @AfterEach
    void tearDown() {
        LicenseProviderFacade.destroy();
        LicenseTestSupport.clearProperties();
    }

    /**
     * Worker threads are recognised by the "license-" name prefix, and any live one counts.
     */
    private static boolean workerThreadsAlive() {
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread.isAlive() && thread.getName().startsWith("license-"));
    }

    /**
     * The listener only counts exec calls under the given key, so a test can check whether a
     * reload invoked it.
     */
    private static DynamicLoadingListener listener(String key, AtomicInteger runs) {
        return new DynamicLoadingListener() {
            @Override
            public String getListenerKey() {
                return key;
            }

            @Override
            public void exec() {
                runs.incrementAndGet();
            }
        };
    }

    @Test
    void dynamicLoadingNoticesAReplacedLicenceFile(@TempDir Path dir) throws Exception {
        Path licenseFile = dir.resolve("license.dat");
        // Only the copy in the temporary directory is replaced later; the shared fixture file
        // stays untouched.
        Files.copy(Paths.get(license("expired.dat")), licenseFile);
        // Short period and delay let the reload happen inside the five-second wait below.
        WorkPeriodConfig.setDynamicLoadingPeriod(1);
        WorkPeriodConfig.setDynamicLoadingInitialDelay(1);
        AtomicInteger runs = new AtomicInteger();
        LicenseSDKProvider.registerDynamicLoadingListener(listener("reload", runs));
        RecordingHandler handler = new RecordingHandler();
        // The path given is the directory that holds license.dat, not the file itself.
        LicenseTestSupport.setProperties(startProperties("file", "-Dserver.melnetix.license.filePath=" + dir));
        LicenseSDKProvider.registerLicenseValidListener(handler);
        LicenseSDKProvider.validate(false);
        // Results are recorded as "code:value" strings, and the expired licence gives "500:false".
        assertTrue(handler.has("500:false"), handler.results.toString());

        Files.copy(Paths.get(license("other-product.dat")), licenseFile, StandardCopyOption.REPLACE_EXISTING);
        // The reload reads the replaced file and reports 522, and the held licence info switches
        // to project "demo". The listener is never called, so runs stays 0.
        assertTrue(await(() -> handler.has("522:log"), 5000), handler.results.toString());
        assertEquals("demo", LicenseProviderFacade.getLicenseInfo().getProjectName());
        assertEquals(0, runs.get());
    }

    @Test
    void fixedValidateAndExpiredWarningWorkersReachTheHandler() throws Exception {
        WorkPeriodConfig.setFixedValidatePeriod(1);
        WorkPeriodConfig.setFixedValidateInitialDelay(1);
        WorkPeriodConfig.setExpiredWarningPeriod(1);
        WorkPeriodConfig.setExpiredWarningInitialDelay(1);
        RecordingHandler handler = new RecordingHandler();
        // no licence server answers, so the periodic check falls back to the local rules
        LicenseTestSupport.setProperties(startProperties("remote", "-Dserver.melnetix.license.license-ips=127.0.0.1:1",
                "-Dserver.melnetix.license.publicKey=" + ECDSAUtil.publicKeyToString(ECDSAUtil.generateKey())));
        LicenseSDKProvider.registerLicenseValidListener(handler);
        LicenseSDKProvider.validate(false);
        // With no server answering, the start falls back to the local rules and reports
        // "400:true".
        assertTrue(handler.has("400:true"), handler.results.toString());

        // Each updateLicense swaps the held licence under the running workers. A licence whose
        // period has ended must produce both "500:true" and "500:false" within the wait, and the
        // two later beans must produce 201 and then 202.
        LicenseProvider.getInstance().getLicenseService().updateLicense(bean("2020-01-01", "2020-01-31"));
        assertTrue(await(() -> handler.has("500:true") && handler.has("500:false"), 5000), handler.results.toString());
        LicenseProvider.getInstance().getLicenseService().updateLicense(bean(day(1), day(5)));
        assertTrue(await(() -> handler.has("201:-"), 5000), handler.results.toString());
        LicenseProvider.getInstance().getLicenseService().updateLicense(bean(day(1), day(-3)));
        assertTrue(await(() -> handler.has("202:-"), 5000), handler.results.toString());
    }

    @Test
    void startWorkerLeavesAnUnconfiguredClientAloneAndDestroyStopsAll() throws Exception {
        WorkPeriodConfig.setDynamicLoadingPeriod(1);
        WorkPeriodConfig.setDynamicLoadingInitialDelay(0);
        LicenseTestSupport.setProperties(startProperties("file", "-Dserver.melnetix.license.filePath=" + license("expired.dat")));
        LicenseProviderFacade.registerDynamicLoadingListener(listener("workers", new AtomicInteger()));
        // startWorker without a validation loads no licence, so even with a zero initial delay the
        // info is still null after the sleep.
        LicenseProviderFacade.startWorker();
        Thread.sleep(1500);
        assertNull(LicenseProviderFacade.getLicenseInfo());

        LicenseProviderFacade.setLicenseValidListener(new RecordingHandler());
        // startAll brings the worker threads up, and destroy must take every one of them down
        // within three seconds.
        LicenseProviderFacade.startAll(false);
        assertTrue(workerThreadsAlive());
        LicenseProviderFacade.destroy();
        assertTrue(await(() -> !workerThreadsAlive(), 3000));
    }
}
