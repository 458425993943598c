/*
 * Finds and decodes a license from the classpath, a filesystem path or a string, and writes
 * license text back to disk; each decode goes through LicenseDecoder. The license field holds the
 * latest decode result, and warnIfMissing reads it right after a file parse to log an empty
 * result. With no path given, lookup tries license.dat at the classpath root and then in the
 * working directory. A directory path is completed with license.dat the same way when loading and
 * when saving.
 */
package com.melnetix.commons.license.file;

import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.decoer.LicenseDecoder;
import com.melnetix.commons.license.utils.LicenseModeChecker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.logging.Logger;

/**
 * 本地文件加载
 */
public class LicenseFileLoader {

    private static final Logger logger = Logger.getLogger(LicenseFileLoader.class.getName());

    /**
     * Overwritten by each successful lookup and by parseLicenseContent; lookups that return null
     * early leave the previous value in place.
     */
    private TongTechLicense license = null;

    public TongTechLicense loadLicense(String filePath) {
        // A null or empty path starts the default search; it returns at the first hit, so a
        // classpath copy hides a working-directory copy.
        if (filePath == null || filePath.isEmpty()) {
            // 从classpath:license.dat去读取 或从${user.dir}/license.dat去读取

            // loadLicense from classpath
            InputStream inputStream = openClasspathStream("classpath:license.dat");
            if (inputStream != null) {
                license = parseStream(inputStream);
                return license;
            }
            // 从${user.dir}/license.dat中进行读取
            File licenseFile = new File("./license.dat");

            boolean exists = licenseFile.exists();
            boolean readable = licenseFile.canRead();
            boolean regularFile = licenseFile.isFile();

            if (exists && readable && regularFile) {
                license = parseFile(licenseFile);
                warnIfMissing(licenseFile.getAbsolutePath());
                return license;
            }
            return null;
        }

        // 处理类路径里面的license.dat
        if (filePath.toLowerCase().startsWith("classpath:")) {
            InputStream inputStream = openClasspathStream(filePath);
            if(inputStream == null) {
                return null;
            }
            license = parseStream(inputStream);
            return license;
        }

        // 处理系统文件路径中的license.dat
        Path path = Paths.get(filePath);
        // A directory such as /opt/app becomes /opt/app/license.dat; a file path is used as given.
        if (Files.isDirectory(path)) {
            path = Paths.get(path.toString(), "license.dat");
        }
        boolean exists = Files.exists(path);
        boolean readable = Files.isReadable(path);
        boolean regularFile = Files.isRegularFile(path);

        if (exists && readable && regularFile) {
            try (InputStream inputStream = Files.newInputStream(path, StandardOpenOption.READ)) {
                license = parseStream(inputStream);
            } catch (IOException e) {
                logger.severe("can't read file [" + filePath + "]");
            }
        }

        // The same checks run again, and the license returned is the one decoded from the File
        // here, which replaces the value the stream read above stored.
        if (Files.exists(path) && Files.isReadable(path) && Files.isRegularFile(path)) {
            File licenseFile = new File(path.toString());
            license = parseFile(licenseFile);
            warnIfMissing(licenseFile.getAbsolutePath());
            return license;
        }

        logger.warning(
                "currentThread Name : "
                        + Thread.currentThread().getName()
                        + ", License file ["
                        + path
                        + "] is not exist or can not be read.");
        return null;
    }


    public TongTechLicense parseLicenseContent(String content) {
        if (content == null || content.isEmpty()) {
            logger.severe("can not be empty ["+ LicenseModeChecker.contentName+"]");
            return null;
        }
        return license = new LicenseDecoder().toLicense(LicenseDecoder.loadFromString(content), null);
    }

    private void warnIfMissing(String licenseFileAbsPath) {
        if (license == null) {
            logger.severe("License file [" + licenseFileAbsPath + "] is not exist");
        }
    }

    /**
     * Returns null when there is no colon. Otherwise only the text between the first and second
     * colon is kept, and unless it holds a backslash it gets a leading slash, so
     * classpath:license.dat resolves as /license.dat from the classpath root through
     * Class.getResourceAsStream, which gives null when nothing is found.
     */
    private InputStream openClasspathStream(String filePath) {
        String finalPath;
        if (!filePath.contains(":")) {
            return null;
        }
        finalPath = filePath.split(":")[1];
        if (!finalPath.contains("\\")) {
            finalPath = "/" + finalPath;
        }
        return FileLicenseService.class.getResourceAsStream(finalPath);
    }

    private TongTechLicense parseStream(InputStream inputStream) {
        return new LicenseDecoder().toLicense(LicenseDecoder.loadFromStream(inputStream), null);
    }

    private TongTechLicense parseFile(File licenseFile) {
        return new LicenseDecoder().toLicense(LicenseDecoder.loadFromFile(licenseFile), null);
    }

    /**
     * 更新本地licenseFile
     */
    public void saveLicense(String filePath, String license){
        // The license parameter shadows the field, so saving never changes what the loader last
        // decoded.
        if (license == null || license.isEmpty()) {
            logger.severe("license content can not be empty ["+ LicenseModeChecker.contentName+"]");
            return;
        }
        if (filePath == null || filePath.isEmpty()) {
            filePath = "./license.dat";
        }
        Path path = Paths.get(filePath);
        try{
            if (Files.isDirectory(path)) {
                path = Paths.get(path.toString(), "license.dat");
            }
            boolean exists = Files.exists(path);
            // An existing file is overwritten from the start and cut to the new length; otherwise
            // CREATE_NEW makes the file and fails if it appeared in the meantime.
            if (exists) {
                Files.write(path, license.getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
                return;
            }
            Files.write(path, license.getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE_NEW ,StandardOpenOption.WRITE,StandardOpenOption.TRUNCATE_EXISTING);
        } catch (IOException e) {
            // Write failures, including a missing parent directory, are only logged, and callers
            // get no signal.
            logger.warning("save license failed. case by: " + e);
        }
    }
}
