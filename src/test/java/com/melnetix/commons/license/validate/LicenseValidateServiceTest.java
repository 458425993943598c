/*
 * Exercises the licence validation pipelines and their single rules, checking each Response's
 * numeric code. The instance helper builds the map a running instance reports: version, product
 * name, edition and the current time in milliseconds. Licences come either from committed .dat
 * files through LicenseFileLoader or from bean(create, end), with day(n) giving a date n days from
 * today. Pipelines run their rules in different orders, so one licence can be refused with
 * different codes depending on the pipeline.
 */
package com.melnetix.commons.license.validate;

import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.response.Response;
import com.melnetix.commons.license.file.LicenseFileLoader;
import com.melnetix.commons.license.utils.HardWareIdTools;
import com.melnetix.commons.license.validate.pipeline.rules.CreateDateValidator;
import com.melnetix.commons.license.validate.pipeline.rules.EditionValidator;
import com.melnetix.commons.license.validate.pipeline.rules.InstanceTimeValidator;
import com.melnetix.commons.license.validate.pipeline.rules.IpValidator;
import com.melnetix.commons.license.validate.pipeline.rules.LicenseExpiryValidator;
import com.melnetix.commons.license.validate.pipeline.rules.MacAddressValidator;
import com.melnetix.commons.license.validate.pipeline.rules.ProductNameValidator;
import com.melnetix.commons.license.validate.pipeline.rules.VersionValidator;
import com.melnetix.commons.utils.IPUtils;

import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.melnetix.commons.license.LicenseTestSupport.bean;
import static com.melnetix.commons.license.LicenseTestSupport.day;
import static com.melnetix.commons.license.LicenseTestSupport.license;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

class LicenseValidateServiceTest {

    private final LicenseFileLoader loader = new LicenseFileLoader();

    /**
     * productName and melneTixName hold the same name. instanceTimestamp is the current time,
     * which the instance-time rule compares with the licence creation date.
     */
    static Map<String, String> instance(String version, String edition) {
        Map<String, String> map = new HashMap<>();
        map.put("productVersion", version);
        map.put("productName", "MelneTix");
        map.put("melneTixName", "MelneTix");
        map.put("melnetixEdition", edition);
        map.put("instanceTimestamp", String.valueOf(System.currentTimeMillis()));
        return map;
    }

    private static int code(Response response) {
        return response.getCode();
    }

    @Test
    void pipelinesRefuseTheCommittedLicences() {
        Map<String, String> map = instance("7.0.0.1", "Standard");
        TongTechLicense expired = loader.loadLicense(license("expired.dat"));
        TongTechLicense otherProduct = loader.loadLicense(license("other-product.dat"));
        TongTechLicense subscription = loader.loadLicense(license("subscription.dat"));

        // Each initLocalValves call builds a fresh pipeline. The expired file gives 500 and the
        // other product 522; the subscription gives 505, the code HardwareIdTest gets for a
        // hardware id that does not match.
        assertEquals(500, code(LicenseValidateService.initLocalValves().validateForInstance(expired, map)));
        assertEquals(522, code(LicenseValidateService.initLocalValves().validateForInstance(otherProduct, map)));
        assertEquals(505, code(LicenseValidateService.initLocalValves()
                .validateForInstance(subscription, instance("7.0.0.1", "Standard_LIC"))));
        // the remote and node rules do not bind the product name first, the expiry refuses
        assertEquals(500, code(LicenseValidateService.initRemoteValves().validateForInstance(otherProduct, map)));
        assertEquals(500, code(LicenseValidateService.genNodeValidateService(new HardWareIdTools())
                .validateForInstance(otherProduct, map)));
        assertEquals(500, code(LicenseValidateService.genUploadValidateService(new HardWareIdTools())
                .validateForLicense(expired)));

        // A null licence is answered with 512, not an exception.
        assertEquals(512, code(LicenseValidateService.initLocalValves().validateForInstance(null, map)));
        // The plain constructor answers 302 even for the expired licence, so it does not report
        // expiry.
        assertEquals(302, code(new LicenseValidateService().validateForLicense(expired)));
        // a failing validator becomes an EXCEPTION result
        assertEquals(502, code(new LicenseValidateService(new LicenseExpiryValidator()).validateForLicense(new TongTechLicense())));
    }

    @Test
    void versionAndEditionRules() {
        TongTechLicense license = bean(day(1), "-1");
        VersionValidator version = new VersionValidator();
        // An empty version or a lower one is refused with 503, while the same version with a -SP2
        // suffix passes.
        assertEquals(503, code(version.validate(license, instance("", "Standard"))));
        assertEquals(503, code(version.validate(license, instance("6.0", "Standard"))));
        assertEquals(200, code(version.validate(license, instance("7.0.0.1-SP2", "Standard"))));
        // With the other product name and licence version 3.0, an instance at 3.5 passes, a looser
        // match than the one above.
        license.setMelneTixName("TongLIC");
        license.setMelneTixVersion("3.0");
        assertEquals(200, code(version.validate(license, instance("3.5", "Standard"))));

        EditionValidator edition = new EditionValidator();
        license.setMelneTixEdition("Standard");
        // Edition names match regardless of case.
        assertEquals(200, code(edition.validate(license, instance("7.0.0.1", "standard"))));
        assertEquals(503, code(edition.validate(license, instance("7.0.0.1", "Enterprise"))));
        // An edition of the form 'tw7#key:value,...' is read as flags. With agent:false it passes
        // the Standard licence; with agent:true it is refused.
        assertEquals(200, code(edition.validate(license,
                instance("7.0.0.1", "tw7#isGF:false,console:true,agent:false,asdp:false"))));
        assertEquals(503, code(edition.validate(license,
                instance("7.0.0.1", "tw7#isGF:false,console:true,agent:true,asdp:false"))));
    }

    @Test
    void dateRules() {
        Map<String, String> map = instance("7.0.0.1", "Standard");
        // A creation date two days ahead is refused with 504; one two days back passes.
        assertEquals(504, code(new CreateDateValidator().validate(bean(day(2), "-1"), map)));
        assertEquals(200, code(new CreateDateValidator().validate(bean(day(-2), day(-30)), map)));
        // The instance now claims a start 3 × 24 × 3600 × 1000 = 259,200,000 ms ago, before the
        // licence created one day ago, which gives 504.
        map.put("instanceTimestamp", String.valueOf(System.currentTimeMillis() - 3L * 24 * 3600 * 1000));
        assertEquals(504, code(new InstanceTimeValidator().validate(bean(day(-1), day(-30)), map)));

        LicenseExpiryValidator expiry = new LicenseExpiryValidator();
        // End dates map to codes: 30 days past gives 500, 3 days past gives 202 with result still
        // true, 5 days ahead gives 201, and both 40 days ahead and '-1' give 200.
        assertEquals(500, code(expiry.validate(bean(day(1), day(-30)), null)));
        Response inBuffer = expiry.validate(bean(day(1), day(-3)), null);
        assertEquals(202, code(inBuffer));
        assertTrue(inBuffer.isResult());
        assertEquals(201, code(expiry.validate(bean(day(1), day(5)), null)));
        assertEquals(200, code(expiry.validate(bean(day(1), day(40)), null)));
        assertEquals(200, code(expiry.validate(bean(day(1), "-1"), null)));
        TongTechLicense trial = bean(day(1), "-1");
        trial.setLicenseType("trial");
        // A trial licence gets 521 both with '-1' and with an end 200 days ahead.
        assertEquals(521, code(expiry.validate(trial, null)));
        trial.setEndDate(day(200));
        assertEquals(521, code(expiry.validate(trial, null)));
    }

    @Test
    void productIpAndMacRules() {
        Map<String, String> map = instance("7.0.0.1", "Standard");
        TongTechLicense license = bean(day(1), "-1");
        assertEquals(200, code(new ProductNameValidator().validate(license, map)));
        license.setMelneTixName("OtherProduct");
        assertEquals(522, code(new ProductNameValidator().validate(license, map)));

        List<String> ips = IPUtils.getLocalIp();
        // The IP checks need at least one local address; without one, JUnit skips the rest of the
        // test.
        assumeTrue(!ips.isEmpty());
        IpValidator ip = new IpValidator();
        license.setIpAddress("203.0.113.77");
        // A foreign address and the loopback address are both refused with 508.
        assertEquals(508, code(ip.validate(license, map)));
        license.setIpAddress("127.0.0.1");
        assertEquals(508, code(ip.validate(license, map)));
        // A comma list passes when one entry matches, and '*.*.*.*' matches any address. A dashed
        // range covering every address passes too.
        license.setIpAddress("203.0.113.77, *.*.*.*");
        assertEquals(200, code(ip.validate(license, map)));
        license.setIpAddress("0.0.0.0-255.255.255.255");
        assertEquals(200, code(ip.validate(license, map)));
        // The host's first local address passes on its own.
        license.setIpAddress(ips.get(0));
        assertEquals(200, code(ip.validate(license, map)));

        MacAddressValidator mac = new MacAddressValidator();
        license.setMAC_ADDRESS("02-00-00-00-00-fe");
        // An unknown MAC gives 516, unless the instance edition carries the flag iSBindMac:false.
        assertEquals(516, code(mac.validate(license, map)));
        assertEquals(200, code(mac.validate(license, instance("7.0.0.1", "tw7#iSBindMac:false"))));
        List<String> macs = IPUtils.getLocalMacs();
        assumeTrue(!macs.isEmpty());
        // The regex puts ':' after every two characters except at the end, so 'aabbcc' becomes
        // 'AA:BB:CC'. The list passes on this second entry even though the first entry uses
        // dashes.
        license.setMAC_ADDRESS("02-00-00-00-00-fe," + macs.get(0).toUpperCase().replaceAll("(..)(?!$)", "$1:"));
        assertEquals(200, code(mac.validate(license, map)));
    }
}
