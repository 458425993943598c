/*
 * Checks how the result handlers react to validation codes. A RecordingHandler shows which hook
 * the base class picks for each code. A log handler captures what DefaultHandler prints for a
 * licence. DefaultHandler's paths that end the process run HandlerMain in a child JVM through
 * LicenseTestSupport.runChild, so an exit shows up as the child's exit code and does not end the
 * test run.
 */
package com.melnetix.commons.license;

import com.melnetix.commons.license.LicenseTestSupport.Child;
import com.melnetix.commons.license.LicenseTestSupport.RecordingHandler;
import com.melnetix.commons.license.bean.TongTechLicense;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HandlerTest {

    @Test
    void handlerDispatchesEachCodeToItsHook() {
        RecordingHandler handler = new RecordingHandler();
        // 999 has no hook, so the base class only logs it and the recording logger turns that into
        // "999:log"; hooks without a flag parameter record "-".
        for (int code : new int[] {400, 518, 200, 201, 202, 500, 511, 204, 503, 203, 502, 999}) {
            handler.handler(code, "m", true);
        }
        assertEquals(Arrays.asList("400:true", "518:true", "200:-", "201:-", "202:-", "500:true", "511:true",
                "204:true", "503:true", "203:-", "502:true", "999:log"), handler.results);
    }

    @Test
    void printedLicenceKeepsItsExtraPropertiesBesideAnEmptyOne() {
        List<String> logged = new ArrayList<>();
        // Collects the text of every message logged under DefaultHandler's logger name; the
        // assertion joins them all, so the line may sit in any message.
        Logger.getLogger(DefaultHandler.class.getName()).addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        // as the decoder joins "Custom_Level=gold" and an empty "Note="
        TongTechLicense license = LicenseTestSupport.bean("2020-01-01", "2020-01-31");
        // Both lists end with a comma and "Note" pairs with an empty value; the printed table must
        // still show the first pair, with its name padded into a column.
        license.setExternPropertiesName("Custom_Level,Note,");
        license.setExternPropertiesValue("gold,,");
        new DefaultHandler().printLicenseInfo(license);
        assertTrue(String.join("", logged).contains("Custom_Level                  :  gold"), logged.toString());
    }

    /**
     * Starts HandlerMain in file mode on expired.dat and passes the code and the exit flag as its
     * two arguments.
     */
    private static Child handle(int code, boolean exit) throws Exception {
        return LicenseTestSupport.runChild(LicenseTestSupport.startProperties("file",
                "-Dserver.melnetix.license.filePath=" + LicenseTestSupport.license("expired.dat")), HandlerMain.class.getName(),
                String.valueOf(code), String.valueOf(exit));
    }

    @Test
    void defaultHandlerExitsOnlyWhenTold() throws Exception {
        Child expired = handle(500, true);
        assertEquals(1, expired.exitCode, expired.output);
        assertTrue(expired.output.contains("500 [LICENSE_EXPIRED]"), expired.output);

        // Same code with the exit flag false: the child reaches its own println and ends with 0.
        Child warned = handle(500, false);
        assertEquals(0, warned.exitCode, warned.output);
        assertTrue(warned.output.contains("handler returned"), warned.output);

        // over the instance limit: logged and reported, never an exit
        assertEquals(0, handle(204, true).exitCode);

        // a missing licence always ends the process
        Child notFound = handle(512, false);
        assertEquals(1, notFound.exitCode, notFound.output);
        assertTrue(notFound.output.contains("512 [LICENSE_NOT_FOUND]"), notFound.output);
    }
}
