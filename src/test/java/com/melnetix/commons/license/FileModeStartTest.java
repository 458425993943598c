/*
 * Tests the file-mode start. In a child JVM running the example program, it checks whether an
 * expired or missing licence, or a wrong product key, ends the process. In this JVM, it checks
 * what the provider holds after a refused start, that inline licence content beats the path, and
 * that an asynchronous start runs in a daemon thread. tearDown destroys the provider and clears
 * the properties, including the sync-start one that one test sets, so later tests start
 * synchronously.
 */
package com.melnetix.commons.license;

import com.melnetix.commons.license.LicenseTestSupport.Child;
import com.melnetix.commons.license.LicenseTestSupport.RecordingHandler;
import com.melnetix.commons.license.bean.cfg.LicenseFileConfig;
import com.melnetix.commons.license.utils.LicenseModeChecker;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static com.melnetix.commons.license.LicenseTestSupport.license;
import static com.melnetix.commons.license.LicenseTestSupport.startProperties;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FileModeStartTest {

    /**
     * The example program run in the child JVM; the tests pass it "true" or "false", which decides
     * whether an expired licence ends the process.
     */
    private static final String EXAMPLE = "example/LicenseExample.java";

    @AfterEach
    void tearDown() {
        LicenseProviderFacade.destroy();
        LicenseTestSupport.clearProperties();
        System.clearProperty(LicenseModeChecker.SYNC_START_PROPERTY);
    }

    /**
     * Sets the file-mode properties, registers the handler, then validates with false, so an
     * expired licence leaves this test JVM running.
     */
    private static void startFileMode(String licence, RecordingHandler handler) {
        LicenseTestSupport.setProperties(startProperties("file", "-Dserver.melnetix.license.filePath=" + license(licence)));
        LicenseSDKProvider.registerLicenseValidListener(handler);
        LicenseSDKProvider.validate(false);
    }

    @Test
    void exampleEndsOnAnExpiredLicenceOnlyWhenToldTo() throws Exception {
        Child exits = LicenseTestSupport.runChild(startProperties("file",
                "-Dserver.melnetix.license.filePath=" + license("expired.dat")), EXAMPLE, "true");
        // With "true", the expired licence ends the child with status 1 after it prints the
        // licence fields and the code 500 line.
        assertEquals(1, exits.exitCode, exits.output);
        assertTrue(exits.output.contains("Expiry_Date                   :  2020-01-31"), exits.output);
        assertTrue(exits.output.contains("500 [LICENSE_EXPIRED]"), exits.output);

        Child goesOn = LicenseTestSupport.runChild(startProperties("file",
                "-Dserver.melnetix.license.filePath=" + license("expired.dat")), EXAMPLE, "false");
        // With "false", the child runs to the end with status 0, and the licence's limit of 5 caps
        // a request for 200 threads.
        assertEquals(0, goesOn.exitCode, goesOn.output);
        assertTrue(goesOn.output.contains("threads allowed of 200: 5"), goesOn.output);
    }

    @Test
    void missingLicenceOrProductKeyEndsTheStart() throws Exception {
        Child noFile = LicenseTestSupport.runChild(startProperties("file",
                "-Dserver.melnetix.license.filePath=/nonexistent/license.dat"), EXAMPLE, "false");
        // A missing file ends the start with status 1 even with "false", printing both the
        // missing-path and licence-not-found messages.
        assertEquals(1, noFile.exitCode, noFile.output);
        assertTrue(noFile.output.contains("is not exist"), noFile.output);
        assertTrue(noFile.output.contains("License not found"), noFile.output);

        Child wrongKey = LicenseTestSupport.runChild(Arrays.asList("-Dserver.melnetix.license.type=file",
                "-Dserver.melnetix.license.productKey=bm90IGEga2V5",
                "-Dserver.melnetix.license.filePath=" + license("expired.dat")), EXAMPLE, "false");
        // A product key that does not match, given without the edition property, also ends the
        // start with status 1.
        assertEquals(1, wrongKey.exitCode, wrongKey.output);
        assertTrue(wrongKey.output.contains("is error, please check"), wrongKey.output);
    }

    @Test
    void refusedStartGoesOnWithTheLicenceHeld() {
        RecordingHandler handler = new RecordingHandler();
        startFileMode("expired.dat", handler);
        assertTrue(handler.has("500:false"), handler.results.toString());
        // A repeated validate returns null, and the expired licence stays held. Its project,
        // thread cap and limit flag remain readable: 200 is capped to 5, while 3 is below the cap
        // and passes unchanged.
        assertNull(LicenseProviderFacade.validate(false));
        assertEquals("test", LicenseProviderFacade.getLicenseInfo().getProjectName());
        assertEquals(5, LicenseProviderFacade.getLimitThreadsByLicense(200));
        assertEquals(3, LicenseProviderFacade.getLimitThreadsByLicense(3));
        assertTrue(LicenseProviderFacade.isLimitThreadsByLicense());
        // File mode returns this fixed text instead of a licence id.
        assertEquals("only support for remote mode.", LicenseProvider.getInstance().getLicenseId());
        LicenseProvider.getInstance().printLicense();

        // exit drops the held licence, which lets a second start with another file run in the same
        // JVM.
        LicenseSDKProvider.exit();
        assertNull(LicenseProviderFacade.getLicenseInfo());
        RecordingHandler second = new RecordingHandler();
        startFileMode("other-product.dat", second);
        assertTrue(second.has("522:log"), second.results.toString());
        // the licence grants 8 CPUs, so a request is not capped
        assertEquals(200, LicenseProviderFacade.getLimitThreadsByLicense(200));
        // With no cap in force, the limit flag is false.
        assertFalse(LicenseProviderFacade.isLimitThreadsByLicense());
    }

    @Test
    void inlineContentTakesPriorityOverThePath() throws Exception {
        RecordingHandler handler = new RecordingHandler();
        LicenseProviderFacade.setLicenseValidListener(handler);
        // The config is built directly rather than from properties, with both a path and inline
        // content set. The inline content, the other product's licence, wins, as project "demo"
        // and code 522 show.
        LicenseProviderFacade.config(new LicenseFileConfig.Builder()
                .productVersion(LicenseTestSupport.PRODUCT_KEY)
                .melnetixEdition(LicenseTestSupport.EDITION_KEY)
                .filePath(license("expired.dat"))
                .fileContent(new String(Files.readAllBytes(Paths.get(license("other-product.dat"))), "UTF-8"))
                .build());
        assertNull(LicenseProviderFacade.validate(false));
        assertEquals("demo", LicenseProviderFacade.getLicenseInfo().getProjectName());
        assertTrue(handler.has("522:log"), handler.results.toString());
    }

    @Test
    void asyncStartRunsInTheDaemonThread() throws Exception {
        // "false" makes the start asynchronous.
        System.setProperty(LicenseModeChecker.SYNC_START_PROPERTY, "false");
        RecordingHandler handler = new RecordingHandler();
        startFileMode("expired.dat", handler);
        assertTrue(LicenseTestSupport.await(() -> handler.has("500:false"), 5000), handler.results.toString());
        // lastThread is the thread the result arrived on; it must differ from the test thread and
        // be a daemon.
        assertNotSame(Thread.currentThread(), handler.lastThread);
        assertTrue(handler.lastThread.isDaemon());

        // after exit, a new async start checks the licence again
        handler.lastThread.join(5000);
        // The join lets the first start thread finish before exit, so the second asynchronous
        // start runs on its own and must report 500 again.
        LicenseSDKProvider.exit();
        RecordingHandler again = new RecordingHandler();
        startFileMode("expired.dat", again);
        assertTrue(LicenseTestSupport.await(() -> again.has("500:false"), 5000), again.results.toString());
    }
}
