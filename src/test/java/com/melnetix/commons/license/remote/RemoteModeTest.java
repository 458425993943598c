package com.melnetix.commons.license.remote;

import com.google.gson.Gson;
import com.melnetix.commons.license.LicenseChangeListener;
import com.melnetix.commons.license.LicenseProvider;
import com.melnetix.commons.license.LicenseProviderFacade;
import com.melnetix.commons.license.LicenseSDKProvider;
import com.melnetix.commons.license.LicenseTestSupport;
import com.melnetix.commons.license.LicenseTestSupport.Child;
import com.melnetix.commons.license.LicenseTestSupport.RecordingHandler;
import com.melnetix.commons.license.bean.LicenseChangeMessage;
import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.cfg.LicenseRemoteConfig;
import com.melnetix.commons.license.bean.cfg.Ssl;
import com.melnetix.commons.license.bean.request.LicenseRequestBody;
import com.melnetix.commons.license.file.LicenseFileLoader;
import com.melnetix.commons.license.socket.Message;
import com.melnetix.commons.license.socket.MessageHandler;
import com.melnetix.commons.license.socket.MessageType;
import com.melnetix.commons.license.utils.LicenseConfigFactory;
import com.melnetix.commons.license.utils.cipher.ECDSAUtil;
import com.melnetix.stubs.LicenseServerStub;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import static com.melnetix.commons.license.LicenseTestSupport.license;
import static com.melnetix.commons.license.LicenseTestSupport.startProperties;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RemoteModeTest {

    /**
     * A new EC key per test run; the expected licence id is derived from its text as Math.abs of
     * its hashCode.
     */
    private static final String PUBLIC_KEY = ECDSAUtil.publicKeyToString(ECDSAUtil.generateKey());

    private HttpServer server;
    private String address;

    @BeforeEach
    void startStandIn() throws Exception {
        LicenseServerStub.requests.clear();
        // Port 0 lets the system pick a free port, which is then read back to build the address.
        server = LicenseServerStub.start(0);
        address = "127.0.0.1:" + server.getAddress().getPort();
        LicenseTestSupport.setProperties(startProperties("remote", "-Dserver.melnetix.license.license-ips=" + address,
                "-Dserver.melnetix.license.publicKey=" + PUBLIC_KEY));
    }

    @AfterEach
    void tearDown() {
        LicenseProviderFacade.destroy();
        LicenseTestSupport.clearProperties();
        server.stop(0);
    }

    /** Bodies the stand-in received on a path. */
    private static List<LicenseRequestBody> received(String path) {
        // Recorded requests look like "/tongLic/validate {json}"; the space in the prefix makes a
        // path match only itself, not a longer path with the same start, and the JSON after the
        // first space is parsed into a LicenseRequestBody.
        return LicenseServerStub.requests.stream().filter(request -> request.startsWith("/tongLic" + path + " "))
                .map(request -> new Gson().fromJson(request.substring(request.indexOf(' ') + 1), LicenseRequestBody.class))
                .collect(Collectors.toList());
    }

    @Test
    void remoteStartIsRefusedAndHoldsNoLicence() {
        RecordingHandler handler = new RecordingHandler();
        LicenseSDKProvider.registerLicenseValidListener(handler);
        LicenseSDKProvider.validate(false);

        // Code 401 has no hook, so it is only logged, and the test expects that to happen twice in
        // one validate.
        assertEquals(Collections.nCopies(2, "401:log"), handler.results);
        assertNull(LicenseProviderFacade.getLicenseInfo());
        assertEquals(1, received("/getToken").size());
        LicenseRequestBody validate = received("/validate").get(0);
        assertEquals("7.0.0.1", validate.getVersionNumber());
        assertEquals("Standard", validate.getMelnetixEdition());
        // The licence id sent to the server is Math.abs of the public key's hashCode, and the
        // provider keeps the same id.
        assertEquals(String.valueOf(Math.abs(PUBLIC_KEY.hashCode())), validate.getLicenseId());
        assertEquals(validate.getLicenseId(), LicenseProvider.getInstance().getLicenseId());
    }

    @Test
    void preValidateCarriesTheProjectAndIsRefused() {
        // The null casts choose between the two preValidate overloads, which take the Ssl argument
        // in different positions; both return null when refused.
        assertNull(LicenseProviderFacade.preValidate("P-1", "Project One", "B-1", address, (Ssl) null));
        assertNull(LicenseProviderFacade.preValidate("P-2", "Project Two", (LicenseRemoteConfig.Ssl) null, "B-2", address));
        List<LicenseRequestBody> bodies = received("/preValidate");
        assertEquals(2, bodies.size());
        // The project fields travel as one JSON string in extendsJSON, in the order projectId,
        // projectName, bargain.
        assertEquals("{\"projectId\":\"P-1\",\"projectName\":\"Project One\",\"bargain\":\"B-1\"}", bodies.get(0).getExtendsJSON());
        assertEquals("{\"projectId\":\"P-2\",\"projectName\":\"Project Two\",\"bargain\":\"B-2\"}", bodies.get(1).getExtendsJSON());
        assertEquals("7.0.0.1", bodies.get(1).getVersionNumber());

        LicenseRemoteConfig.Ssl ssl = new LicenseRemoteConfig.Ssl();
        ssl.setKeyStore("client.p12");
        ssl.setKeyStoreType("PKCS12");
        LicenseRemoteConfig config = (LicenseRemoteConfig) LicenseProviderFacade.genConfig(ssl, "P-3", "Three", "B-3", address);
        assertEquals(address, config.getLicenseIps());
        assertEquals("PKCS12", config.getSsl().getKeyStoreType());
        assertEquals("client.p12", config.getSsl().getKeyStore());
        LicenseRemoteConfig product = (LicenseRemoteConfig) LicenseProviderFacade.genConfig(null, "P-4", "Four", "B-4",
                address, "Light", "8.0", "Other");
        // The last three genConfig arguments are edition, version and name, and the product key
        // joins them as name_version_edition: Light, 8.0 and Other give Other_8.0_Light.
        assertEquals("Other_8.0_Light", product.generatorProductKey());
        assertTrue(product.getExtJson().contains("\"bargain\":\"B-4\""));
    }

    @Test
    void nextServerIsTriedAndNoneAnsweringFallsBackToLocalRules() {
        assertNull(LicenseProviderFacade.preValidate("P-1", "One", "B-1", "127.0.0.1:1," + address, (Ssl) null));
        assertEquals(1, received("/preValidate").size());

        RecordingHandler handler = new RecordingHandler();
        RemoteLicenseService service = new RemoteLicenseService();
        service.setHandler(handler);
        // Only the unreachable address is configured, so each check is decided on the expired
        // licence alone.
        service.configureRemote((LicenseRemoteConfig) LicenseConfigFactory.genConfig(null, "P-1", "One", "B-1",
                "127.0.0.1:1", "Standard", "7.0.0.1", "MelneTix"));
        service.updateLicense(new LicenseFileLoader().loadLicense(license("expired.dat")));
        // The first check returns true and records nothing; the second returns false and reports
        // 500 with flag false, exactly once.
        assertTrue(service.check(false));
        assertEquals(false, service.check(false));
        assertEquals(Collections.singletonList("500:false"), handler.results);
    }

    @Test
    void badPublicKeyOrUnreadableKeyStoreEndsTheStart() throws Exception {
        // LicenseExample.java is run as a source file with the argument false; a bad public key
        // must end the child with exit code 1 and name the key in its output.
        Child badKey = LicenseTestSupport.runChild(startProperties("remote", "-Dserver.melnetix.license.license-ips=" + address,
                "-Dserver.melnetix.license.publicKey=not-a-key"), "example/LicenseExample.java", "false");
        assertEquals(1, badKey.exitCode, badKey.output);
        assertTrue(badKey.output.contains("public key [not-a-key] error"), badKey.output);

        Child badStore = LicenseTestSupport.runChild(startProperties("remote", "-Dserver.melnetix.license.license-ips=" + address,
                "-Dserver.melnetix.license.publicKey=" + PUBLIC_KEY, "-Dserver.melnetix.license.ssl.enabled=true",
                "-Dserver.melnetix.license.ssl.keyStore=/nonexistent/client.jks"), "example/LicenseExample.java", "false");
        assertEquals(1, badStore.exitCode, badStore.output);
        assertTrue(badStore.output.contains("key store file read error"), badStore.output);

        // The trust-store case uses subscription mode with a local licence file, and a missing
        // trust store must still end the start.
        Child badTrust = LicenseTestSupport.runChild(startProperties("subscription", "-Dserver.melnetix.license.license-ips=" + address,
                "-Dserver.melnetix.license.publicKey=" + PUBLIC_KEY, "-Dserver.melnetix.license.filePath=" + license("subscription.dat"),
                "-Dserver.melnetix.license.ssl.enabled=true", "-Dserver.melnetix.license.ssl.trustStore=/nonexistent/trust.jks"),
                "example/LicenseExample.java", "false");
        assertEquals(1, badTrust.exitCode, badTrust.output);
        assertTrue(badTrust.output.contains("trust store file read error"), badTrust.output);
    }

    @Test
    void pushedLicenceChangeReachesTheListenersUntilDestroy() {
        AtomicInteger processed = new AtomicInteger();
        AtomicInteger executed = new AtomicInteger();
        LicenseSDKProvider.addLicenseChangeListener(new LicenseChangeListener() {
            @Override
            public boolean innerProcess(LicenseChangeMessage msg) {
                processed.incrementAndGet();
                return true;
            }

            @Override
            public String getListenerKey() {
                return "push";
            }

            @Override
            public void exec() {
                executed.incrementAndGet();
            }
        });
        LicenseSDKProvider.registerLicenseValidListener(new RecordingHandler());
        LicenseSDKProvider.validate(false);
        // validate registers the push listener under MESSAGE_PUSH_OTHER; exit later removes it.
        assertNotNull(ChangeListenerRegistry.getInstance().get(MessageType.MESSAGE_PUSH_OTHER));

        TongTechLicense pushed = new LicenseFileLoader().loadLicense(license("expired.dat"));
        // The pushed content is a JSON object holding the licence under the key tongTechLicense.
        String content = new Gson().toJson(Collections.singletonMap("tongTechLicense", pushed));
        Map<String, String> push = new HashMap<>();
        push.put("type", "MESSAGE_PUSH_OTHER");
        push.put("content", content);
        // Gson builds the Message from a map, so type and content are set without a constructor.
        Message message = new Gson().fromJson(new Gson().toJson(push), Message.class);
        MessageHandler.getInstance().onMessage(message);

        // The push replaces the held licence with the decoded one, whose project is test, and
        // calls innerProcess once.
        assertEquals("test", LicenseProviderFacade.getLicenseInfo().getProjectName());
        assertEquals(1, processed.get());
        // the server refuses the periodic check, so the listener's exec does not run
        assertEquals(0, executed.get());
        assertEquals(1, received("/fixedPeriodValidate").size());

        LicenseSDKProvider.exit();
        assertNull(ChangeListenerRegistry.getInstance().get(MessageType.MESSAGE_PUSH_OTHER));
        // after the destroy a push reaches nobody
        MessageHandler.getInstance().onMessage(message);
        // After exit the same push reaches no listener, so the counter stays at 1.
        assertEquals(1, processed.get());
    }
}
