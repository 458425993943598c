/*
 * Checks that the file loader and LicenseDecoder read the committed licences the same way from a
 * path, a directory, the classpath, raw text, a stream and a byte array. It also checks that
 * missing or empty input gives null, that variant products take their own keys, and that saving
 * writes license.dat and replaces it only when given content.
 */
package com.melnetix.commons.license.file;

import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.decoer.LicenseDecoder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Hashtable;

import static com.melnetix.commons.license.LicenseTestSupport.license;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class LicenseFileLoaderTest {

    private final LicenseFileLoader loader = new LicenseFileLoader();

    /**
     * Values every decoding of expired.dat must yield; the extern lists keep their trailing comma
     * as stored.
     */
    private static void assertExpiredLicense(TongTechLicense license) {
        assertEquals("测试客户", license.getCustomerName());
        assertEquals("test", license.getProjectName());
        assertEquals("MelneTix", license.getMelneTixName());
        assertEquals("7.0.0.1", license.getMelneTixVersion());
        assertEquals("Standard", license.getMelneTixEdition());
        assertEquals("2020-01-31", license.getEndDate());
        assertEquals("Custom_Level,", license.getExternPropertiesName());
        assertEquals("gold,", license.getExternPropertiesValue());
    }

    @Test
    void decodesLicenseDatFromEverySource(@TempDir Path dir) throws Exception {
        String path = license("expired.dat");
        byte[] content = Files.readAllBytes(Paths.get(path));
        // Copied under the name license.dat because loadLicense is given the directory next and
        // must find the licence inside it.
        Files.write(dir.resolve("license.dat"), content);

        assertExpiredLicense(loader.loadLicense(path));
        assertExpiredLicense(loader.loadLicense(dir.toString()));
        // The classpath: prefix names the test resource without a leading slash.
        assertExpiredLicense(loader.loadLicense("classpath:licenses/expired.dat"));
        assertExpiredLicense(loader.parseLicenseContent(new String(content, "UTF-8")));
        LicenseDecoder decoder = new LicenseDecoder();
        assertExpiredLicense(decoder.toLicense(LicenseDecoder.loadFromStream(new ByteArrayInputStream(content)), null));
        assertExpiredLicense(decoder.toLicense(LicenseDecoder.loadFromBytes(content), null));
        assertExpiredLicense(decoder.toLicense(LicenseDecoder.loadFromFile(new File(path)), null));
    }

    @Test
    void trailingLineBreakStillDecodes() throws Exception {
        String content = new String(Files.readAllBytes(Paths.get(license("expired.dat"))), "UTF-8");
        assertExpiredLicense(loader.parseLicenseContent(content + "\n"));
        assertExpiredLicense(loader.parseLicenseContent(content + "\r\n"));
    }

    @Test
    void missingOrEmptyLicenseGivesNull(@TempDir Path dir) {
        // Each missing or empty source gives null rather than an exception.
        assertNull(loader.loadLicense(dir.resolve("absent.dat").toString()));
        assertNull(loader.loadLicense("classpath:licenses/absent.dat"));
        assertNull(loader.parseLicenseContent(""));
        assertNull(LicenseDecoder.loadFromBytes(new byte[0]));
    }

    @Test
    void productVariantsPickTheirOwnKeys() {
        TongTechLicense lic = loader.loadLicense(license("tonglic.dat"));
        assertEquals("TongLIC", lic.getMelneTixName());
        assertEquals("3.0", lic.getMelneTixVersion());
        assertEquals("Enterprise", lic.getMelneTixEdition());
        assertEquals("abc", lic.getHardwareId());

        // THS names its own edition, so it wins over the TW keys the licence also carries
        TongTechLicense ths = loader.loadLicense(license("ths.dat"));
        assertEquals("THS", ths.getMelneTixName());
        assertEquals("2.1", ths.getMelneTixVersion());
        assertEquals("Cluster", ths.getMelneTixEdition());

        Hashtable<String, String> noProduct = new Hashtable<>();
        noProduct.put("Consumer_Name", "x");
        // A table with no product entry is reported as TW.
        assertEquals("TW", LicenseDecoder.detectProduct(noProduct));
    }

    @Test
    void saveLicenseWritesAndReplacesTheFile(@TempDir Path dir) throws Exception {
        String expired = new String(Files.readAllBytes(Paths.get(license("expired.dat"))), "UTF-8");
        String other = new String(Files.readAllBytes(Paths.get(license("other-product.dat"))), "UTF-8");

        // The first save writes the other product's licence, whose project is demo; the second
        // save replaces it with expired.dat.
        loader.saveLicense(dir.toString(), other);
        assertEquals("demo", loader.loadLicense(dir.toString()).getProjectName());
        loader.saveLicense(dir.toString(), expired);
        assertExpiredLicense(loader.loadLicense(dir.resolve("license.dat").toString()));
        // Empty content leaves the saved file untouched, so the expired licence still loads.
        loader.saveLicense(dir.toString(), "");
        assertExpiredLicense(loader.loadLicense(dir.toString()));
    }
}
