package com.melnetix.commons.license.service.subscribe;

import com.melnetix.commons.license.LicenseProvider;
import com.melnetix.commons.license.LicenseProviderFacade;
import com.melnetix.commons.license.LicenseSDKProvider;
import com.melnetix.commons.license.LicenseTestSupport;
import com.melnetix.commons.license.LicenseTestSupport.Child;
import com.melnetix.commons.license.LicenseTestSupport.RecordingHandler;
import com.melnetix.commons.license.WorkPeriodConfig;
import com.melnetix.commons.license.bean.cfg.LicenseSubScribeConfig;
import com.melnetix.commons.license.utils.cipher.ECDSAUtil;
import com.melnetix.stubs.LicenseServerStub;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.melnetix.commons.license.LicenseTestSupport.await;
import static com.melnetix.commons.license.LicenseTestSupport.license;
import static com.melnetix.commons.license.LicenseTestSupport.startProperties;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SubscriptionModeTest {

    private static final String PUBLIC_KEY = ECDSAUtil.publicKeyToString(ECDSAUtil.generateKey());

    private HttpServer server;
    private String address;

    @BeforeEach
    void startStandIn() throws Exception {
        server = LicenseServerStub.start(0);
        address = "127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterEach
    void tearDown() {
        LicenseProviderFacade.destroy();
        LicenseTestSupport.clearProperties();
        server.stop(0);
    }

    @Test
    void subscriptionStartIsRefusedByTheLocalRules() {
        // Properties are set in this JVM, so validate reads the same keys a -D start would.
        LicenseTestSupport.setProperties(startProperties("subscription", "-Dserver.melnetix.license.license-ips=" + address,
                "-Dserver.melnetix.license.publicKey=" + PUBLIC_KEY,
                "-Dserver.melnetix.license.filePath=" + license("subscription.dat")));
        RecordingHandler handler = new RecordingHandler();
        LicenseSDKProvider.registerLicenseValidListener(handler);
        LicenseSDKProvider.validate(false);

        // the _LIC edition needs a hardware id, which this licence lacks
        assertTrue(handler.has("505:log"), handler.results.toString());
        // Despite the refusal the licence read from subscription.dat is still available, with type
        // subscription.
        assertEquals("subscription", LicenseProviderFacade.getLicenseInfo().getLicenseType());
        assertEquals(String.valueOf(Math.abs(PUBLIC_KEY.hashCode())), LicenseProvider.getInstance().getLicenseId());
    }

    @Test
    void noLocalLicenceEndsTheStart() throws Exception {
        // A nonexistent file path must end the child with exit code 1 and both messages in its
        // output.
        Child child = LicenseTestSupport.runChild(startProperties("subscription", "-Dserver.melnetix.license.license-ips=" + address,
                "-Dserver.melnetix.license.publicKey=" + PUBLIC_KEY,
                "-Dserver.melnetix.license.filePath=/nonexistent/license.dat"), "example/LicenseExample.java", "false");
        assertEquals(1, child.exitCode, child.output);
        assertTrue(child.output.contains("is not exist"), child.output);
        assertTrue(child.output.contains("License not found"), child.output);
    }

    @Test
    void licenceExpiresOnlyOnceNoServerAnswers() throws Exception {
        // A short worker period and initial delay make the unanswered-check worker run within the
        // waits below.
        WorkPeriodConfig.setMissingCountWorkerPeriod(1);
        WorkPeriodConfig.setMissingCountWorkerInitialDelay(1);
        RecordingHandler handler = new RecordingHandler();
        LicenseProviderFacade.setLicenseValidListener(handler);
        LicenseProviderFacade.config(new LicenseSubScribeConfig.Builder()
                .productVersion(LicenseTestSupport.PRODUCT_KEY)
                .melnetixEdition(LicenseTestSupport.EDITION_KEY)
                .licenseIps(address)
                .publicKey(PUBLIC_KEY)
                .filePath(license("subscription.dat"))
                .maxUnValidateDays(0)
                .build());
        LicenseProviderFacade.startAll(false);

        // the stand-in answers (with a refusal), so nothing is missing
        Thread.sleep(2500);
        assertFalse(handler.has("500:true"), handler.results.toString());
        assertTrue(LicenseServerStub.requests.stream().anyMatch(request -> request.startsWith("/tongLic/fixedPeriodValidate")));
        server.stop(0);
        assertTrue(await(() -> handler.has("500:true"), 5000), handler.results.toString());
    }
}
