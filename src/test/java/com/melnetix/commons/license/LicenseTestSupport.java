/*
 * Helpers shared by the licence tests. license resolves committed licence files from the test
 * classpath, and bean builds an in-memory licence. startProperties and setProperties produce and
 * apply the -D settings of a start, and clearProperties removes them after a test. await polls for
 * results that arrive on other threads, and runChild starts a separate JVM for paths that end the
 * process. RecordingHandler overrides the hooks of ValidateResultHandler and also listens on that
 * class's logger, so dispatched and merely logged codes end up in one ordered list.
 */
package com.melnetix.commons.license;

import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.handler.ValidateResultHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared pieces of the tests: the committed (refused) licences, the properties of a start, a
 * handler that records what reaches it, and child JVMs for the paths that end the process.
 */
public final class LicenseTestSupport {

    /**
     * Used both as the melneTixEdition value in startProperties and as the second argument when
     * PRODUCT_KEY is built.
     */
    public static final String EDITION_KEY = "MelneTix";

    /** product MelneTix, version 7.0.0.1, edition Standard */
    public static final String PRODUCT_KEY = LicenseProviderFacade.encryptProductVersion("MelneTix_7.0.0.1_Standard", EDITION_KEY);

    private LicenseTestSupport() {
    }

    public static String license(String name) {
        try {
            // getResource returns null for a missing file; the resulting NullPointerException is
            // caught below and rethrown as IllegalStateException, so a misspelt name fails the
            // test at once.
            return Paths.get(LicenseTestSupport.class.getResource("/licenses/" + name).toURI()).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Today plus offset days, as yyyy-MM-dd. */
    public static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        // Calendar carries over month ends: an offset of -1 on March 1 gives the last day of
        // February.
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * An in-memory licence of this product. Tests give it a future creation day or an end more than
     * ten days ago, so that every pipeline refuses it.
     */
    public static TongTechLicense bean(String create, String end) {
        TongTechLicense license = new TongTechLicense();
        license.setMelneTixName("MelneTix");
        license.setMelneTixVersion("7.0.0.1");
        license.setMelneTixEdition("Standard");
        license.setLicenseType("formal");
        license.setCreateDate(create);
        license.setEndDate(end);
        return license;
    }

    public static void clearProperties() {
        // Iterates a copy of the key set because clearing properties while walking the live set
        // could throw ConcurrentModificationException; both the dotted and the underscore
        // spellings are removed.
        for (Object key : new ArrayList<>(System.getProperties().keySet())) {
            if (key.toString().startsWith("server.melnetix.") || key.toString().startsWith("server_melnetix_")) {
                System.clearProperty(key.toString());
            }
        }
    }

    /** -D arguments of a start in the given mode, with this product's key. */
    public static List<String> startProperties(String type, String... more) {
        List<String> props = new ArrayList<>(Arrays.asList("-Dserver.melnetix.license.type=" + type,
                "-Dserver.melnetix.license.productKey=" + PRODUCT_KEY,
                "-Dserver.melnetix.license.melneTixEdition=" + EDITION_KEY));
        // Extra arguments come after the three base ones; when setProperties applies the list, a
        // later entry with the same key overwrites an earlier one.
        props.addAll(Arrays.asList(more));
        return props;
    }

    /** Sets the -D arguments as system properties of this JVM. */
    public static void setProperties(List<String> props) {
        for (String prop : props) {
            // Splits at the first '=' and drops the leading "-D":
            // "-Dserver.melnetix.license.type=file" sets server.melnetix.license.type to file, and
            // a value containing '=' keeps it. An entry without '=' makes indexOf return -1 and
            // substring throw.
            int eq = prop.indexOf('=');
            System.setProperty(prop.substring(2, eq), prop.substring(eq + 1));
        }
    }

    public static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Polls every 50 ms until the deadline; the check after the loop lets a condition that
        // turned true during the last sleep still count, and a millis of 0 gives exactly one
        // check.
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** Runs a main class or a source file in a new JVM; returns the exit code and the output. */
    public static Child runChild(List<String> jvmArgs, String... main) throws Exception {
        List<String> command = new ArrayList<>();
        // Uses the same java binary and class path as this JVM, so the child sees the test
        // classes; JVM arguments precede the main arguments so the -D settings apply, and main may
        // name a class or a source file followed by its arguments.
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.addAll(jvmArgs);
        command.addAll(Arrays.asList(main));
        // stderr is merged into stdout so logged messages also appear in Child.output.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The whole output is read before waitFor; waiting first could block if the child fills
        // the pipe buffer.
        try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
        }
        return new Child(process.waitFor(), new String(output.toByteArray(), "UTF-8"));
    }

    public static final class Child {
        public final int exitCode;
        public final String output;

        Child(int exitCode, String output) {
            this.exitCode = exitCode;
            this.output = output;
        }
    }

    /**
     * Records "code:flag" for every result that reaches it (flag "-" for hooks without one), and
     * the thread it ran on. Codes with no hook are only logged by handler(): those are recorded
     * as "code:log".
     */
    public static class RecordingHandler extends ValidateResultHandler {

        /**
         * Finds the code in any logged message that contains "ResultCode:" followed by digits.
         */
        private static final Pattern LOGGED = Pattern.compile("ResultCode:(\\d+)");

        /**
         * Copy-on-write because hooks may run on other threads while a test reads the list;
         * lastThread is volatile for the same reason.
         */
        public final List<String> results = new CopyOnWriteArrayList<>();
        public volatile Thread lastThread;
        private final Logger handlerLogger = Logger.getLogger(ValidateResultHandler.class.getName());

        public RecordingHandler() {
            // The logger is looked up by class name and so is shared: each new RecordingHandler
            // adds another listener, and each listener records logged codes into its own
            // instance's list.
            handlerLogger.addHandler(new Handler() {
                @Override
                public void publish(LogRecord record) {
                    // String.valueOf turns a null message into "null", which does not match, so
                    // such records are ignored.
                    Matcher matcher = LOGGED.matcher(String.valueOf(record.getMessage()));
                    if (matcher.find()) {
                        results.add(matcher.group(1) + ":log");
                    }
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            });
        }

        private void record(int code, Object flag) {
            // Written before the entry is added, so a test that sees the entry can read the thread
            // that produced it.
            lastThread = Thread.currentThread();
            results.add(code + ":" + flag);
        }

        public boolean has(String result) {
            return results.contains(result);
        }

        @Override
        public void doException(int code, String msg, boolean flag) {
            record(code, flag);
        }

        @Override
        public void doSuccess(int code, String msg) {
            record(code, "-");
        }

        @Override
        public void doNearExpired(int code, String msg) {
            record(code, "-");
        }

        @Override
        public void doExpiredLessBufDay(int code, String msg) {
            record(code, "-");
        }

        @Override
        public void doNetworkException(int code, String msg, boolean flag) {
            record(code, flag);
        }

        @Override
        public void doLicenseExpired(int code, String msg, boolean flag) {
            record(code, flag);
        }

        @Override
        public void doInvalidPublicConfigException(int code, String msg, boolean flag) {
            record(code, flag);
        }

        @Override
        public void doInstanceMoreThanLimit(int code, String msg, boolean flag) {
            record(code, flag);
        }

        @Override
        public void doInstanceOverThanLimit(int code, String msg, boolean flag) {
            record(code, flag);
        }

        @Override
        public void doInstanceClosedLimit(int code, String msg) {
            record(code, "-");
        }

        @Override
        public void doEditionNoMatch(int code, String msg, boolean flag) {
            record(code, flag);
        }
    }
}
