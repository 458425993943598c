/*
 * Reads license text from a file, reader, stream, byte array or string and decrypts it with one
 * shared static decryptor. It then splits the decrypted text into key/value pairs in a Hashtable.
 * Every loader funnels into loadFromString, which either follows the content as a file path or
 * sends it through decryptContent and parseProperties. toLicense then maps the table onto a
 * TongTechLicense, using a builder chosen by the instance's variant. The variant is per-instance
 * state that starts as TW and is replaced only when toLicense detects a product, so later calls on
 * the same decoder see the variant set by earlier ones.
 */
package com.melnetix.commons.license.decoer;

import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.utils.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.logging.Logger;

public final class LicenseDecoder {

    private static final Logger logger = Logger.getLogger(LicenseDecoder.class.getName());
    /**
     * Chooses the builder in toLicense; it changes only through setVariant, when toLicense detects
     * a product from a non-empty table and no product was passed.
     */
    private LicenseVariant variant;
    /**
     * Shared by all instances and by the static loaders; built once when the class loads.
     */
    private final static AbstractDecryptor decryptor;

    static {
        decryptor = new DefaultDecryptor();
    }

    /**
     * With the default TW variant, a call to toLicense that passes a product uses the TW builder
     * unless an earlier detection on this instance changed the variant.
     */
    public LicenseDecoder() {
        this.variant = LicenseVariant.TW;
    }

    /**
     * A null or missing file gives null; any exception while opening or reading is logged and also
     * gives null. The opened reader is closed by loadFromReader.
     */
    public static Hashtable loadFromFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            return loadFromReader(new FileReader(file));
        } catch (Exception exception) {
            logger.severe("read license.dat failed. " + exception);
            return null;
        }
    }

    /**
     * readLine strips line endings and the lines are appended with no separator, so a multi-line
     * file reaches loadFromString as one line, and decryptContent then decrypts all of it in its
     * single-line branch.
     */
    public static Hashtable loadFromReader(FileReader file) {
        if (file == null) {
            return null;
        }
        // Binding the argument in try-with-resources closes the caller's reader as well as the
        // BufferedReader wrapped around it.
        try (FileReader fr = file;) {
            StringBuilder content = new StringBuilder();
            try (BufferedReader bufferedReader = new BufferedReader(fr);) {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    content.append(line);
                }
                return loadFromString(content.toString());
            }
        } catch (IOException e) {
            logger.severe("read license.dat failed. " + e);
            return null;
        }
    }

    /**
     * Reads the whole stream into memory in 4 KB chunks, closes it, and decodes the bytes with the
     * platform default charset before handing them to loadFromString.
     */
    public static Hashtable loadFromStream(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        String content = "";
        try (InputStream is = inputStream; ByteArrayOutputStream dataOut = new ByteArrayOutputStream();) {
            byte[] buf = new byte[4 * 1024];
            int len;
            while (-1 != (len = is.read(buf))) {
                dataOut.write(buf, 0, len);
            }
            byte[] data = dataOut.toByteArray();
            // An empty stream is logged and returns null instead of reaching the parser.
            if (data == null || data.length == 0) {
                logger.severe("read license.dat failed. content = null or empty");
                return null;
            }
            content = new String(data);
            return loadFromString(content);

        } catch (Exception e) {
            // If the failure happens before the bytes are converted, content still holds its
            // initial value when it is logged.
            logger.severe("read license.dat failed. content = " + content
                    + " case by: " + e);
            return null;
        }
    }

    public static Hashtable loadFromBytes(byte[] data) {
        if (data == null || data.length == 0) {
            logger.severe("read license.dat failed. content = null or empty");
            return null;
        }
        // Uses the platform default charset, as loadFromStream does.
        String content = new String(data);
        return loadFromString(content);
    }

    /**
     * Content that names an existing regular file is read as a path through loadFromFile; anything
     * else is treated as encrypted license text. For example, a path to an existing license file
     * is read from disk, while an encoded string that is not a file path is decrypted directly.
     */
    public static Hashtable loadFromString(String content) {
        if (content == null || content.isEmpty()) {
            logger.severe("read license.dat failed. content = null or empty");
            return null;
        }
        File maybeFile = new File(content);
        if (maybeFile.isFile()) {
            return loadFromFile(maybeFile);
        } else {
            // content is non-empty here, so decryptContent does not take its null branch for empty
            // input.
            return parseProperties(new StringReader(decryptContent(content)));
        }
    }

    /**
     * Each line is split at its first '=', so a value may itself contain '='. For example, "a=b=c"
     * gives key "a" and value "b=c". Blank lines, lines without '=' and lines that start with '='
     * are skipped, and a later duplicate key overwrites the earlier one.
     */
    private static Hashtable parseProperties(StringReader stringReader) {
        Hashtable result = new Hashtable();
        try (BufferedReader reader = new BufferedReader(stringReader);) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() != 0) {
                    int i = line.indexOf("=");
                    if (i > 0) {
                        result.put(line.substring(0, i), line.substring(i + 1));
                    }
                }
            }
            return result;
        } catch (Exception e) {
            logger.severe("read licenseContent ["
                    + stringReader
                    + "] failed. " + e);
            // Any read failure logs the error and ends the JVM with status 1. The return after it
            // only satisfies Java's rule that the method yield a value.
            System.exit(1);
            return null;
        }
    }

    /**
     * Detection runs only when the table is non-empty and StringUtils reports the product as
     * empty. A supplied product leaves the variant as it was, but it is still passed to the
     * product-based builder. product can stay null only when the table is null or empty, and every
     * builder returns null for that case before reading product.
     */
    public final TongTechLicense toLicense(Hashtable licenseProperties,
            String product) {
        if (licenseProperties != null && !licenseProperties.isEmpty()
                && StringUtils.isEmpty(product)) {
            // The detected name is lower-cased before it selects the variant.
            // buildLicenseWithProduct compares keys with equalsIgnoreCase, so the lower-cased name
            // still matches upper-case keys there.
            product = detectProduct(licenseProperties).toLowerCase();
            setVariant(product);
        }
        // Other and THS share the product-driven builder; TW and any variant not listed here use
        // the TW builder.
        if (variant.equals(LicenseVariant.TW)) {
            return buildMelneTixLicense(licenseProperties);
        } else if (variant.equals(LicenseVariant.Lic)) {
            return buildTongLicLicense(licenseProperties);
        } else if (variant.equals(LicenseVariant.Other)) {
            return buildLicenseWithProduct(licenseProperties, product);
        } else if (variant.equals(LicenseVariant.THS)) {
            return buildLicenseWithProduct(licenseProperties, product);
        } else {
            return buildMelneTixLicense(licenseProperties);
        }

    }

    /**
     * Scans keys ending in "_Product_Name". It returns the prefix at once, in its original case,
     * when that variant supports editions and a "<prefix>_Edition" key exists in any case.
     * Otherwise it returns the least variant seen under LicenseVariant's natural ordering,
     * upper-cased, or "TW" when no such key exists. Hashtable iteration order is unspecified, so
     * when several products carry editions, which one is returned depends on that order.
     */
    public static String detectProduct(Hashtable licenseProperties) {
        PriorityQueue<LicenseVariant> versionQueue = new PriorityQueue<LicenseVariant>();
        Set keys = licenseProperties.keySet();
        for (Object key1 : keys) {
            String key = (String) key1;
            // The prefix ends at the last occurrence of the suffix, so
            // "X_Product_Name_Product_Name" yields "X_Product_Name".
            if (key.endsWith("_Product_Name")) {
                String productName = key.substring(0,
                        key.lastIndexOf("_Product_Name"));
                LicenseVariant version = LicenseVariant.fromName(productName);
                if (version.isEditionSupported()
                        && containsKeyIgnoreCase(keys, productName, "_Edition")) {
                    return productName;
                }
                versionQueue.add(version);
            }
        }
        LicenseVariant version = versionQueue.peek();
        if (version == null) {
            return "TW";
        } else {
            return version.getName().toUpperCase();
        }
    }

    /**
     * Does a linear, case-insensitive scan, so a key "ths_edition" matches the target
     * "THS_Edition". Every key must be a String or the cast throws ClassCastException.
     */
    private static Boolean containsKeyIgnoreCase(Set keys, String productName,
            String suffix) {
        String target = productName + suffix;
        for (Object key1 : keys) {
            String key = (String) key1;
            if (key.equalsIgnoreCase(target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps each key, compared ignoring case, to its setter. Product name, version, edition, CPU
     * count, hardware id, max number and server fields come from TW_-prefixed keys. Any other key
     * with a String value is appended, comma-terminated, to parallel name and value lists in
     * Hashtable iteration order. For example, extra keys x=1 and y=2 give "x,y," and "1,2,". A
     * null or empty table gives null.
     */
    private static TongTechLicense buildMelneTixLicense(
            Hashtable licenseProperties) {
        if (licenseProperties == null || licenseProperties.isEmpty()) {
            return null;
        }
        String[] keySet = new String[licenseProperties.size()];
        // Storing into a String[] requires every key to be a String; any other key throws
        // ArrayStoreException.
        licenseProperties.keySet().toArray(keySet);
        TongTechLicense melneTixLicense = new TongTechLicense();
        StringBuilder extPropertiesName = new StringBuilder();
        StringBuilder extPropertiesValue = new StringBuilder();
        for (int i = 0; i < keySet.length; i++) {
            String key = keySet[i];
            Object val = licenseProperties.get(keySet[i]);
            if (key.equalsIgnoreCase("consumer_name")) {
                melneTixLicense.setCustomerName((String) val);
            } else if (key.equalsIgnoreCase("project_name")) {
                melneTixLicense.setProjectName((String) val);
            } else if (key.equalsIgnoreCase("project_id")) {
                melneTixLicense.setProjectId((String) val);
            } else if (key.equalsIgnoreCase("bargain_id")) {
                melneTixLicense.setBargainId((String) val);
            } else if (key.equalsIgnoreCase("license_type")) {
                melneTixLicense.setLicenseType((String) val);
            } else if (key.equalsIgnoreCase("create_date")) {
                melneTixLicense.setCreateDate((String) val);
            } else if (key.equalsIgnoreCase("end_date")) {
                melneTixLicense.setEndDate((String) val);
            } else if (key.equalsIgnoreCase("TW_Product_Name")) {
                melneTixLicense.setMelneTixName((String) val);
            } else if (key.equalsIgnoreCase("TW_Version_Number")) {
                melneTixLicense.setMelneTixVersion((String) val);
            } else if (key.equalsIgnoreCase("TW_Edition")) {
                melneTixLicense.setMelneTixEdition((String) val);
            } else if (key.equalsIgnoreCase("TW_CPU_COUNT")) {
                melneTixLicense.setCpuCount((String) val);
            } else if (key.equalsIgnoreCase("bindip")) {
                melneTixLicense.setIpAddress((String) val);
            } else if (key.equalsIgnoreCase("BindMac")) {
                melneTixLicense.setMAC_ADDRESS((String) val);
            } else if (key.equalsIgnoreCase("TW_Hardware_Id")) {
                melneTixLicense.setHardwareId((String) val);
            } else if (key.equalsIgnoreCase("TW_Max_Number")) {
                melneTixLicense.setMaxNumber((String) val);
            } else if (key.equalsIgnoreCase("TW_License_Server")) {
                melneTixLicense.setLicenseServer((String) val);
            } else if (key.equalsIgnoreCase("TW_License_Server_Version")) {
                melneTixLicense.setLicenseServerVersion((String) val);
            } else if (val instanceof String) {
                extPropertiesName.append(key + ",");
                extPropertiesValue.append(val + ",");
                // Both extern strings are rewritten after each append, so at the end of the loop
                // they hold every extra key and value seen.
                melneTixLicense.setExternPropertiesName(extPropertiesName.toString());
                melneTixLicense.setExternPropertiesValue(extPropertiesValue.toString());
            }

        }
        return melneTixLicense;
    }

    /**
     * Uses the same mapping as the TW builder with different product keys. Name and version come
     * from TongLIC_ keys, the edition from a bare "Edition" key and the hardware id from
     * "Lic_Hardware_Id". The CPU count still reads TW_CPU_COUNT. TW_Max_Number and the
     * license-server keys have no case here, so they end up in the extern lists.
     */
    private static TongTechLicense buildTongLicLicense(
            Hashtable licenseProperties) {
        if (licenseProperties == null || licenseProperties.isEmpty()) {
            return null;
        }
        String[] keySet = new String[licenseProperties.size()];
        licenseProperties.keySet().toArray(keySet);
        TongTechLicense melneTixLicense = new TongTechLicense();
        StringBuilder extPropertiesName = new StringBuilder();
        StringBuilder extPropertiesValue = new StringBuilder();
        for (int i = 0; i < keySet.length; i++) {
            String key = keySet[i];
            Object val = licenseProperties.get(keySet[i]);
            if (key.equalsIgnoreCase("consumer_name")) {
                melneTixLicense.setCustomerName((String) val);
            } else if (key.equalsIgnoreCase("project_name")) {
                melneTixLicense.setProjectName((String) val);
            } else if (key.equalsIgnoreCase("project_id")) {
                melneTixLicense.setProjectId((String) val);
            } else if (key.equalsIgnoreCase("bargain_id")) {
                melneTixLicense.setBargainId((String) val);
            } else if (key.equalsIgnoreCase("license_type")) {
                melneTixLicense.setLicenseType((String) val);
            } else if (key.equalsIgnoreCase("create_date")) {
                melneTixLicense.setCreateDate((String) val);
            } else if (key.equalsIgnoreCase("end_date")) {
                melneTixLicense.setEndDate((String) val);
            } else if (key.equalsIgnoreCase("TongLIC_Product_Name")) {
                melneTixLicense.setMelneTixName((String) val);
            } else if (key.equalsIgnoreCase("TongLIC_Version_Number")) {
                melneTixLicense.setMelneTixVersion((String) val);
            } else if (key.equalsIgnoreCase("Edition")) {
                melneTixLicense.setMelneTixEdition((String) val);
            } else if (key.equalsIgnoreCase("TW_CPU_COUNT")) {
                melneTixLicense.setCpuCount((String) val);
            } else if (key.equalsIgnoreCase("bindip")) {
                melneTixLicense.setIpAddress((String) val);
            } else if (key.equalsIgnoreCase("BindMac")) {
                melneTixLicense.setMAC_ADDRESS((String) val);
            } else if (key.equalsIgnoreCase("Lic_Hardware_Id")) {
                melneTixLicense.setHardwareId((String) val);
            } else if (val instanceof String) {
                extPropertiesName.append(key + ",");
                extPropertiesValue.append(val + ",");
                melneTixLicense.setExternPropertiesName(extPropertiesName.toString());
                melneTixLicense.setExternPropertiesValue(extPropertiesValue.toString());
            }
        }
        return melneTixLicense;
    }

    /**
     * Removes three TW product keys from the caller's own table before mapping, so the passed
     * Hashtable is changed. The removal is case-sensitive, so a key spelled "tw_edition" survives.
     * Product fields match product plus a suffix ignoring case; for example, product "ths" matches
     * "THS_Version_Number". The IP address also accepts "TW_IpAddress".
     */
    @Deprecated
    private static TongTechLicense buildLicenseWithProduct(
            Hashtable licenseProperties, String product) {
        if (licenseProperties == null || licenseProperties.isEmpty()) {
            return null;
        }
        licenseProperties.remove("TW_Product_Name");
        licenseProperties.remove("TW_Version_Number");
        licenseProperties.remove("TW_Edition");
        String[] keySet = new String[licenseProperties.size()];
        // The key array is taken after the removals, so the removed TW keys are neither mapped nor
        // listed as extern properties.
        licenseProperties.keySet().toArray(keySet);
        TongTechLicense targetLicense = new TongTechLicense();
        StringBuilder extPropertiesName = new StringBuilder();
        StringBuilder extPropertiesValue = new StringBuilder();
        for (int i = 0; i < keySet.length; i++) {
            String key = keySet[i];
            Object val = licenseProperties.get(keySet[i]);
            if (key.equalsIgnoreCase("consumer_name")) {
                targetLicense.setCustomerName((String) val);
                continue;
            }
            if (key.equalsIgnoreCase("project_name")) {
                targetLicense.setProjectName((String) val);
                continue;
            }
            if (key.equalsIgnoreCase("project_id")) {
                targetLicense.setProjectId((String) val);
                continue;
            }
            if (key.equalsIgnoreCase("bargain_id")) {
                targetLicense.setBargainId((String) val);
                continue;
            }
            if (key.equalsIgnoreCase("license_type")) {
                targetLicense.setLicenseType((String) val);
                continue;
            }
            if (key.equalsIgnoreCase("create_date")) {
                targetLicense.setCreateDate((String) val);
                continue;
            }
            if (key.equalsIgnoreCase("end_date")) {
                targetLicense.setEndDate((String) val);
                continue;
            }
            // product is non-null here, because toLicense either received it or detected it from
            // the non-empty table.
            if (key.equalsIgnoreCase(product.concat("_Product_Name"))) {
                targetLicense.setMelneTixName((String) val);
                continue;
            }
            if (key.equalsIgnoreCase(product.concat("_Version_Number"))) {
                targetLicense.setMelneTixVersion((String) val);
                continue;
            }
            if (key.equalsIgnoreCase(product.concat("_Edition"))) {
                targetLicense.setMelneTixEdition((String) val);
                continue;
            }
            if (key.equalsIgnoreCase("TW_CPU_COUNT")) {
                targetLicense.setCpuCount((String) val);
                continue;
            }
            if (key.equalsIgnoreCase("bindip") || key.equalsIgnoreCase("TW_IpAddress")) {
                targetLicense.setIpAddress((String) val);
                continue;
            }
            if (key.equalsIgnoreCase("BindMac")) {
                targetLicense.setMAC_ADDRESS((String) val);
                continue;
            }
            if (key.equalsIgnoreCase("TW_Hardware_Id")) {
                targetLicense.setHardwareId((String) val);
                continue;
            }
            if (key.equalsIgnoreCase("TW_Max_Number")) {
                targetLicense.setMaxNumber((String) val);
                continue;
            }
            if (key.equalsIgnoreCase("TW_License_Server")) {
                targetLicense.setLicenseServer((String) val);

                continue;
            }
            if (key.equalsIgnoreCase("TW_License_Server_Version")) {
                targetLicense.setLicenseServerVersion((String) val);

                continue;
            }
            // Any key not handled above with a String value goes to the comma-terminated extern
            // lists, as in the other builders.
            if (val instanceof String) {
                extPropertiesName.append(key + ",");
                extPropertiesValue.append(val + ",");
                targetLicense.setExternPropertiesName(extPropertiesName.toString());
                targetLicense.setExternPropertiesValue(extPropertiesValue.toString());
            }
        }
        return targetLicense;
    }

    /**
     * Input with no newline, or only trailing newlines, is decrypted whole and untrimmed; for
     * example, "ABC\n" splits to one element and "ABC\n" itself is decrypted. With several lines
     * only the first is decrypted, trimmed, so "ABC\r\nDEF" decrypts "ABC". Input that starts with
     * a newline gives "\nABC" → ["", "ABC"]; it is logged and yields "", which parseProperties
     * turns into an empty table.
     */
    private static String decryptContent(String content) {
        if (content == null || content.length() == 0) {
            return null;
        }
        String[] lineArray = content.split("\n");
        if (lineArray.length == 1) {
            return decryptor.decrypt(content);
        } else if (lineArray.length > 1 && !lineArray[0].isEmpty()) {
            return decryptor.decrypt(lineArray[0].trim());
        } else {
            logger.severe("read license.dat failed. content = null or empty");
            return "";
        }
    }

    /**
     * Called only from toLicense, with the lower-cased detected product name.
     */
    private void setVariant(String product) {
        variant = LicenseVariant.fromName(product);

    }
}
